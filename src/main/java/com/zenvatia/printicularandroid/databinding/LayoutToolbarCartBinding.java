/*
 * Wraps a Toolbar-rooted layout holding a delete ImageButton. The cartToolbar field is the root
 * itself, so bind performs just one child lookup, for the delete button, before building the
 * binding.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.layout_toolbar_cart: the zoomed cart toolbar (the root) with its delete button.
 */
public final class LayoutToolbarCartBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageButton btnDelete;

  /**
   * Same object as rootView; it is never looked up by id.
   */
  @NonNull
  public final Toolbar cartToolbar;

  private LayoutToolbarCartBinding(@NonNull Toolbar rootView, @NonNull ImageButton btnDelete, @NonNull Toolbar cartToolbar) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.cartToolbar = cartToolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The toolbar is inflated unattached so it is what inflate returns; attaching afterwards needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_toolbar_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarCartBinding bind(@NonNull View rootView) {
    int id;
    // btn_delete is the only id that can be reported missing, since the toolbar field is not
    // searched for.
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      // The root is cast to Toolbar twice, once per field; a non-Toolbar root throws
      // ClassCastException.
      return new LayoutToolbarCartBinding((Toolbar) rootView, btnDelete, (Toolbar) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
