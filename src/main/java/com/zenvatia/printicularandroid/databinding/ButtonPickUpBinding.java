/*
 * Binds the button_pick_up tree into fields: a ConstraintLayout root holding two images and two
 * text views. inflate builds the tree and delegates to bind. bind looks each child up by id in a
 * fixed order and stops at the first one absent, reporting its resource name. The private
 * constructor sets every field once, so a binding stays tied to the one tree it was built from.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.button_pick_up: the pickup / continue button (the root) with its logo, label, store name and chevron.
 */
public final class ButtonPickUpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both arguments.
   */
  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final ImageView ivPickUpChevron;

  @NonNull
  public final ImageView ivPickUpLogo;

  @NonNull
  public final TextView tvPickUpText;

  @NonNull
  public final TextView tvStoreNameInBtn;

  private ButtonPickUpBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout relativeLayout, @NonNull ImageView ivPickUpChevron, @NonNull ImageView ivPickUpLogo, @NonNull TextView tvPickUpText, @NonNull TextView tvStoreNameInBtn) {
    this.rootView = rootView;
    this.relativeLayout = relativeLayout;
    this.ivPickUpChevron = ivPickUpChevron;
    this.ivPickUpLogo = ivPickUpLogo;
    this.tvPickUpText = tvPickUpText;
    this.tvStoreNameInBtn = tvStoreNameInBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonPickUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonPickUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards returns the layout's own
    // root rather than the parent, which bind needs so that it can cast it to ConstraintLayout.
    View root = inflater.inflate(R.layout.button_pick_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonPickUpBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every lookup one shared error exit, and id is reassigned before each
    // lookup so it names the view that was missing at the break. For example, with the logo
    // absent, the chevron is found, id becomes R.id.ivPickUpLogo, the lookup returns null, and the
    // message names that id.
    missingId: {
      id = R.id.ivPickUpChevron;
      ImageView ivPickUpChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivPickUpChevron == null) {
        break missingId;
      }

      id = R.id.ivPickUpLogo;
      ImageView ivPickUpLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivPickUpLogo == null) {
        break missingId;
      }

      id = R.id.tvPickUpText;
      TextView tvPickUpText = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUpText == null) {
        break missingId;
      }

      id = R.id.tvStoreNameInBtn;
      TextView tvStoreNameInBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreNameInBtn == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ButtonPickUpBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, ivPickUpChevron, ivPickUpLogo, tvPickUpText, tvStoreNameInBtn);
    }
    // getResourceName turns the int id into its package:type/name form, so the message names the
    // layout id instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
