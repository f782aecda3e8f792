/*
 * Wraps the no-store row and exposes its edit icon and message text as typed fields beside the
 * LinearLayout root. inflate feeds bind, which looks up both children in a fixed order and either
 * returns a complete binding or throws naming the missing one.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.layout_no_store: the row asking to choose a store.
 */
public final class LayoutNoStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewEdit;

  @NonNull
  public final TextView tvNoStore;

  private LayoutNoStoreBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageViewEdit, @NonNull TextView tvNoStore) {
    this.rootView = rootView;
    this.imageViewEdit = imageViewEdit;
    this.tvNoStore = tvNoStore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params but is attached only on request, so the view returned is the
    // row itself.
    View root = inflater.inflate(R.layout.layout_no_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoStoreBinding bind(@NonNull View rootView) {
    int id;
    // image_view_edit is checked before tv_no_store; if both are absent the error names
    // image_view_edit, because the first break stops further lookups.
    missingId: {
      id = R.id.image_view_edit;
      ImageView imageViewEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEdit == null) {
        break missingId;
      }

      id = R.id.tv_no_store;
      TextView tvNoStore = ViewBindings.findChildViewById(rootView, id);
      if (tvNoStore == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new LayoutNoStoreBinding((LinearLayout) rootView, imageViewEdit, tvNoStore);
    }
    // id still holds the failed lookup's id, turned into a readable resource name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
