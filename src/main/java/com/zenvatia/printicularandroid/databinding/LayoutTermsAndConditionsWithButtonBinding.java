/*
 * Binds the layout_terms_and_conditions_with_button layout: a CheckBox, a shadow view and two
 * included button layouts exposed as nested bindings. bind looks up each ID in order and wraps the
 * two included views with their own binding classes' bind. It takes the root by cast as
 * constraintLayoutPlaceOrderButton and throws a NullPointerException naming the first absent ID.
 * getRoot and constraintLayoutPlaceOrderButton return the same ConstraintLayout.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class LayoutTermsAndConditionsWithButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included pay button layout; its inner views are reached through this
   * object, not found here.
   */
  @NonNull
  public final GooglepayButtonBinding buttonPayWithGoogle;

  @NonNull
  public final ButtonPickUpBinding buttonPickUp;

  @NonNull
  public final CheckBox checkBoxTermsAndConditions;

  /**
   * Same object as the root; bind fills it by cast, not by lookup.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutPlaceOrderButton;

  @NonNull
  public final View viewShadow;

  private LayoutTermsAndConditionsWithButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull GooglepayButtonBinding buttonPayWithGoogle,
      @NonNull ButtonPickUpBinding buttonPickUp,
      @NonNull CheckBox checkBoxTermsAndConditions,
      @NonNull ConstraintLayout constraintLayoutPlaceOrderButton, @NonNull View viewShadow) {
    this.rootView = rootView;
    this.buttonPayWithGoogle = buttonPayWithGoogle;
    this.buttonPickUp = buttonPickUp;
    this.checkBoxTermsAndConditions = checkBoxTermsAndConditions;
    this.constraintLayoutPlaceOrderButton = constraintLayoutPlaceOrderButton;
    this.viewShadow = viewShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTermsAndConditionsWithButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTermsAndConditionsWithButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root is returned for bind. When attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.layout_terms_and_conditions_with_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTermsAndConditionsWithButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_pay_with_google;
      View buttonPayWithGoogle = ViewBindings.findChildViewById(rootView, id);
      if (buttonPayWithGoogle == null) {
        break missingId;
      }
      // Wrapping runs right after the lookup, so an exception from GooglepayButtonBinding.bind
      // escapes before button_pick_up is tried.
      GooglepayButtonBinding binding_buttonPayWithGoogle = GooglepayButtonBinding.bind(buttonPayWithGoogle);

      id = R.id.button_pick_up;
      View buttonPickUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonPickUp == null) {
        break missingId;
      }
      ButtonPickUpBinding binding_buttonPickUp = ButtonPickUpBinding.bind(buttonPickUp);

      id = R.id.check_box_terms_and_conditions;
      CheckBox checkBoxTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTermsAndConditions == null) {
        break missingId;
      }

      // The cast comes after the check box lookup. With a root of another class, a missing earlier
      // view is still reported first, as a NullPointerException.
      ConstraintLayout constraintLayoutPlaceOrderButton = (ConstraintLayout) rootView;

      id = R.id.view_shadow;
      View viewShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewShadow == null) {
        break missingId;
      }

      return new LayoutTermsAndConditionsWithButtonBinding((ConstraintLayout) rootView,
          binding_buttonPayWithGoogle, binding_buttonPickUp, checkBoxTermsAndConditions,
          constraintLayoutPlaceOrderButton, viewShadow);
    }
    // If view_shadow were the absent one, id still holds its value and the message ends in
    // id/view_shadow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
