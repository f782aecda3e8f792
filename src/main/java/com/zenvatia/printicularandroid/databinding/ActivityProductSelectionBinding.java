/*
 * Binds the product-selection layout, whose root is a ConstraintLayout. inflate builds the tree,
 * and bind looks up the frame, photo, shadow and two icon image views, the toolbar include and the
 * size RecyclerView before building the object. The constraintLayoutProductSelection field is
 * never looked up by id. bind fills it with the root itself, so that field and getRoot() return
 * the same object.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.ui.shadowimageview.ShadowImageView;
import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.activity_product_selection: the preview of one photo in the chosen size (the root is the constraint layout) and the sizes.
 */
public final class ActivityProductSelectionBinding implements ViewBinding {
  /**
   * The ConstraintLayout root returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView: bind passes the cast root for both parameters.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutProductSelection;

  @NonNull
  public final ImageView imageViewFrame;

  @NonNull
  public final ImageView imageViewPhoto;

  /**
   * Typed as ShadowImageView; the lookup's generic result is cast on assignment, so a view with
   * this id of another class throws ClassCastException.
   */
  @NonNull
  public final ShadowImageView imageViewShadow;

  @NonNull
  public final ImageView ivCropIcon;

  @NonNull
  public final ImageView ivPreviewIcon;

  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView recyclerViewSize;

  private ActivityProductSelectionBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout constraintLayoutProductSelection, @NonNull ImageView imageViewFrame, @NonNull ImageView imageViewPhoto, @NonNull ShadowImageView imageViewShadow, @NonNull ImageView ivCropIcon, @NonNull ImageView ivPreviewIcon, @NonNull LayoutToolbarBinding layoutToolbar, @NonNull RecyclerView recyclerViewSize) {
    this.rootView = rootView;
    this.constraintLayoutProductSelection = constraintLayoutProductSelection;
    this.imageViewFrame = imageViewFrame;
    this.imageViewPhoto = imageViewPhoto;
    this.imageViewShadow = imageViewShadow;
    this.ivCropIcon = ivCropIcon;
    this.ivPreviewIcon = ivPreviewIcon;
    this.layoutToolbar = layoutToolbar;
    this.recyclerViewSize = recyclerViewSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only; a true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.activity_product_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Seven ids are checked in field order, skipping the root-alias field; the first one missing
    // ends the block with id set to it.
    missingId: {
      id = R.id.image_view_frame;
      ImageView imageViewFrame = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFrame == null) {
        break missingId;
      }

      id = R.id.image_view_photo;
      ImageView imageViewPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPhoto == null) {
        break missingId;
      }

      id = R.id.image_view_shadow;
      ShadowImageView imageViewShadow = ViewBindings.findChildViewById(rootView, id);
      if (imageViewShadow == null) {
        break missingId;
      }

      id = R.id.iv_crop_icon;
      ImageView ivCropIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCropIcon == null) {
        break missingId;
      }

      id = R.id.iv_preview_icon;
      ImageView ivPreviewIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewIcon == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The toolbar include is wrapped as soon as it is found, before the size list is searched.
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.recycler_view_size;
      RecyclerView recyclerViewSize = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSize == null) {
        break missingId;
      }

      // The root is cast twice to fill rootView and constraintLayoutProductSelection; a root that
      // is not a ConstraintLayout throws ClassCastException here, after every lookup passed.
      return new ActivityProductSelectionBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, imageViewFrame, imageViewPhoto, imageViewShadow, ivCropIcon, ivPreviewIcon, binding_layoutToolbar, recyclerViewSize);
    }
    // Builds the message from the full resource name of the first absent id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
