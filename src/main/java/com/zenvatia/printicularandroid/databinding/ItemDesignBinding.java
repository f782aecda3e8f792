/*
 * Binds a FrameLayout cell holding two image views, one for the design and one for the photo. bind
 * resolves image_view_design first and image_view_photo second, so when both are missing the error
 * names the design view. A binding is returned only when both views exist.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.item_design: one design cell, the photo under the design cover.
 */
public final class ItemDesignBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageViewDesign;

  @NonNull
  public final ImageView imageViewPhoto;

  private ItemDesignBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageViewDesign, @NonNull ImageView imageViewPhoto) {
    this.rootView = rootView;
    this.imageViewDesign = imageViewDesign;
    this.imageViewPhoto = imageViewPhoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDesignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_design, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDesignBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so the failure path reports the exact view; the design image
      // is checked before the photo.
      id = R.id.image_view_design;
      ImageView imageViewDesign = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDesign == null) {
        break missingId;
      }

      id = R.id.image_view_photo;
      ImageView imageViewPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPhoto == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; a layout with a different root type fails here.
      return new ItemDesignBinding((FrameLayout) rootView, imageViewDesign, imageViewPhoto);
    }
    // getResourceName expands the int id to its full resource name, so the exception message shows
    // a name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
