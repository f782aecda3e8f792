/*
 * Binds a ConstraintLayout-rooted screen with a confirm button, two image views and a title. bind
 * looks up the children by id and stops at the first missing one. The constraintLayout field is
 * not looked up at all; it is the root view itself. inflate produces the tree and forwards the
 * root to bind, so both entry points end in the same checks.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.fragment_upsell: the offer, its preview and the add button.
 */
public final class FragmentUpsellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  /**
   * Same object as rootView: bind fills it by casting the root, so getRoot and this field always
   * refer to one view.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageViewFrame;

  @NonNull
  public final ImageView imageViewUpsell;

  @NonNull
  public final TextView textViewTitle;

  private FragmentUpsellBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonConfirm, @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageViewFrame, @NonNull ImageView imageViewUpsell, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.constraintLayout = constraintLayout;
    this.imageViewFrame = imageViewFrame;
    this.imageViewUpsell = imageViewUpsell;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpsellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpsellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_upsell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpsellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      // The root carries the constraintLayout id, and findChildViewById does not match the root
      // itself, so it is cast directly. No id is set because this step cannot break to the error
      // path, though a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.image_view_frame;
      ImageView imageViewFrame = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFrame == null) {
        break missingId;
      }

      id = R.id.image_view_upsell;
      ImageView imageViewUpsell = ViewBindings.findChildViewById(rootView, id);
      if (imageViewUpsell == null) {
        break missingId;
      }

      id = R.id.text_view_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field; both casts yield the same instance.
      return new FragmentUpsellBinding((ConstraintLayout) rootView, buttonConfirm, constraintLayout, imageViewFrame, imageViewUpsell, textViewTitle);
    }
    // At this point id is whichever of button_confirm, image_view_frame, image_view_upsell or
    // text_view_title failed; for example, a missing frame image reports image_view_frame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
