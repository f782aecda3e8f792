/*
 * Binds a layout made of one TextView and exposes it both as the root and as textViewSizeName.
 * bind does no id lookup; it only checks the view for null and casts it.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.item_creative_controller_size: one "add a size" chip, the root text.
 */
public final class ItemCreativeControllerSizeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Refers to the same TextView as rootView, so changing text through either reference changes the
   * one view.
   */
  @NonNull
  public final TextView textViewSizeName;

  private ItemCreativeControllerSizeBinding(@NonNull TextView rootView, @NonNull TextView textViewSizeName) {
    this.rootView = rootView;
    this.textViewSizeName = textViewSizeName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreativeControllerSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreativeControllerSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_creative_controller_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreativeControllerSizeBinding bind(@NonNull View rootView) {
    // Casting null succeeds silently, so without this check a null root would be stored in fields
    // marked non-null; instead it throws with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Both arguments are the same cast view; a root that is not a TextView throws
    // ClassCastException.
    return new ItemCreativeControllerSizeBinding((TextView) rootView, (TextView) rootView);
  }
}
