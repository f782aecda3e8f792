/*
 * Binds the views of item_creative_controller_line_item to final fields, one instance per inflated
 * tree. inflate produces the root and defers to bind, which walks the required IDs in order and
 * casts the root into constraintLayout along the way. bind either builds the binding or throws a
 * NullPointerException naming the first absent ID. getRoot and constraintLayout return the same
 * ConstraintLayout.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemCreativeControllerLineItemBinding implements ViewBinding {
  /**
   * Same object as constraintLayout; both come from casting the root in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so a view of any class with this ID is accepted.
   */
  @NonNull
  public final View backgroundShadow;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageButton ibMinus;

  @NonNull
  public final ImageButton ibPlus;

  @NonNull
  public final ImageView ivFrame;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView tvCropIcon;

  @NonNull
  public final TextView tvPreviewIcon;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView warningTextView;

  /**
   * Only bind calls this, after confirming that every child is present.
   */
  private ItemCreativeControllerLineItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundShadow, @NonNull ConstraintLayout constraintLayout,
      @NonNull ImageButton ibMinus, @NonNull ImageButton ibPlus, @NonNull ImageView ivFrame,
      @NonNull ImageView ivPhoto, @NonNull TextView productPrice, @NonNull TextView tvCropIcon,
      @NonNull TextView tvPreviewIcon, @NonNull TextView tvProductName,
      @NonNull TextView tvQuantity, @NonNull TextView warningTextView) {
    this.rootView = rootView;
    this.backgroundShadow = backgroundShadow;
    this.constraintLayout = constraintLayout;
    this.ibMinus = ibMinus;
    this.ibPlus = ibPlus;
    this.ivFrame = ivFrame;
    this.ivPhoto = ivPhoto;
    this.productPrice = productPrice;
    this.tvCropIcon = tvCropIcon;
    this.tvPreviewIcon = tvPreviewIcon;
    this.tvProductName = tvProductName;
    this.tvQuantity = tvQuantity;
    this.warningTextView = warningTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreativeControllerLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not resolved; the three-argument form
    // supplies one for that.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreativeControllerLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the root rather than the parent.
    // Attaching is done by addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_creative_controller_line_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreativeControllerLineItemBinding bind(@NonNull View rootView) {
    // Records the ID being looked up so the failure path can name it.
    int id;
    missingId: {
      id = R.id.background_shadow;
      View backgroundShadow = ViewBindings.findChildViewById(rootView, id);
      if (backgroundShadow == null) {
        break missingId;
      }

      // A cast, not a lookup. It runs after background_shadow is found, so a missing shadow is
      // reported as a NullPointerException before a wrong root type can raise a
      // ClassCastException.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.ibMinus;
      ImageButton ibMinus = ViewBindings.findChildViewById(rootView, id);
      if (ibMinus == null) {
        break missingId;
      }

      id = R.id.ibPlus;
      ImageButton ibPlus = ViewBindings.findChildViewById(rootView, id);
      if (ibPlus == null) {
        break missingId;
      }

      id = R.id.ivFrame;
      ImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFrame == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.productPrice;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.tvCropIcon;
      TextView tvCropIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvCropIcon == null) {
        break missingId;
      }

      id = R.id.tvPreviewIcon;
      TextView tvPreviewIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewIcon == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvQuantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.warningTextView;
      TextView warningTextView = ViewBindings.findChildViewById(rootView, id);
      if (warningTextView == null) {
        break missingId;
      }

      // The root appears twice, once as getRoot's view and once as constraintLayout.
      return new ItemCreativeControllerLineItemBinding((ConstraintLayout) rootView, backgroundShadow,
          constraintLayout, ibMinus, ibPlus, ivFrame, ivPhoto, productPrice, tvCropIcon,
          tvPreviewIcon, tvProductName, tvQuantity, warningTextView);
    }
    // getResourceName gives the full name of the stored ID. For example, when tvQuantity is
    // absent, the message ends in id/tvQuantity and warningTextView is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
