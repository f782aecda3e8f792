/*
 * Wraps the inflated register-confirm screen in one object whose public fields point at its e-mail
 * and password inputs, their input layouts, the two show/hide buttons, the two links and the
 * nested toolbar binding. Callers either go through inflate, which expands the layout and hands
 * its root to bind, or pass an already inflated root straight to bind. bind looks up each child id
 * in a fixed order and either returns a fully populated instance or throws, so a returned binding
 * never holds a null field.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.activity_register_confirm: the linked e-mail, the password pair, the terms and the register button.
 */
public final class ActivityRegisterConfirmBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it receives to LinearLayout, so a root of any
   * other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonRegister;

  @NonNull
  public final TextInputEditText editTextRegisterEmail;

  @NonNull
  public final TextInputEditText editTextRegisterPassword;

  @NonNull
  public final TextInputEditText editTextRegisterPasswordConfirm;

  @NonNull
  public final ImageButton imageButtonShowHidePassword;

  @NonNull
  public final ImageButton imageButtonShowHidePasswordConfirm;

  @NonNull
  public final TextInputLayout layoutRegisterEmail;

  @NonNull
  public final TextInputLayout layoutRegisterPassword;

  @NonNull
  public final TextInputLayout layoutRegisterPasswordConfirm;

  /**
   * Holds a nested binding over the included toolbar rather than the toolbar view itself, so the
   * toolbar's children are reached through this object.
   */
  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final TextView textViewLogIn;

  @NonNull
  public final TextView textViewTermsAndConditions;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private ActivityRegisterConfirmBinding(@NonNull LinearLayout rootView, @NonNull Button buttonRegister, @NonNull TextInputEditText editTextRegisterEmail, @NonNull TextInputEditText editTextRegisterPassword, @NonNull TextInputEditText editTextRegisterPasswordConfirm, @NonNull ImageButton imageButtonShowHidePassword, @NonNull ImageButton imageButtonShowHidePasswordConfirm, @NonNull TextInputLayout layoutRegisterEmail, @NonNull TextInputLayout layoutRegisterPassword, @NonNull TextInputLayout layoutRegisterPasswordConfirm, @NonNull LayoutToolbarBinding layoutToolbar, @NonNull TextView textViewLogIn, @NonNull TextView textViewTermsAndConditions) {
    this.rootView = rootView;
    this.buttonRegister = buttonRegister;
    this.editTextRegisterEmail = editTextRegisterEmail;
    this.editTextRegisterPassword = editTextRegisterPassword;
    this.editTextRegisterPasswordConfirm = editTextRegisterPasswordConfirm;
    this.imageButtonShowHidePassword = imageButtonShowHidePassword;
    this.imageButtonShowHidePasswordConfirm = imageButtonShowHidePasswordConfirm;
    this.layoutRegisterEmail = layoutRegisterEmail;
    this.layoutRegisterPassword = layoutRegisterPassword;
    this.layoutRegisterPasswordConfirm = layoutRegisterPasswordConfirm;
    this.layoutToolbar = layoutToolbar;
    this.textViewLogIn = textViewLogIn;
    this.textViewTermsAndConditions = textViewTermsAndConditions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the exact view that bind received, so this is the view a caller attaches or shows.
    return rootView;
  }

  @NonNull
  public static ActivityRegisterConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, so LayoutInflater returns the layout's own root rather than the
    // parent, which is what bind needs. parent still supplies layout params, and attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.activity_register_confirm, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterConfirmBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after any break, it still holds the id
    // whose lookup just failed, which the error message below names.
    int id;
    // Each break leaves this block and skips the return, so the code after the block runs only
    // when a lookup failed.
    missingId: {
      id = R.id.button_register;
      // findChildViewById searches the views below rootView, so rootView itself never counts as a
      // match.
      Button buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.edit_text_register_email;
      TextInputEditText editTextRegisterEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextRegisterEmail == null) {
        break missingId;
      }

      id = R.id.edit_text_register_password;
      TextInputEditText editTextRegisterPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextRegisterPassword == null) {
        break missingId;
      }

      id = R.id.edit_text_register_password_confirm;
      TextInputEditText editTextRegisterPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (editTextRegisterPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.image_button_show_hide_password;
      ImageButton imageButtonShowHidePassword = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonShowHidePassword == null) {
        break missingId;
      }

      id = R.id.image_button_show_hide_password_confirm;
      ImageButton imageButtonShowHidePasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonShowHidePasswordConfirm == null) {
        break missingId;
      }

      id = R.id.layout_register_email;
      TextInputLayout layoutRegisterEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegisterEmail == null) {
        break missingId;
      }

      id = R.id.layout_register_password;
      TextInputLayout layoutRegisterPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegisterPassword == null) {
        break missingId;
      }

      id = R.id.layout_register_password_confirm;
      TextInputLayout layoutRegisterPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegisterPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      // Looked up as a plain View because it only serves as the root for the nested binding built
      // on the next line.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The toolbar's own binding is built before the remaining lookups run, so its bind call
      // happens even if a later id turns out to be missing.
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.text_view_log_in;
      TextView textViewLogIn = ViewBindings.findChildViewById(rootView, id);
      if (textViewLogIn == null) {
        break missingId;
      }

      id = R.id.text_view_terms_and_conditions;
      TextView textViewTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (textViewTermsAndConditions == null) {
        break missingId;
      }

      // All thirteen references are non-null here, because any null would have broken out of the
      // block first.
      return new ActivityRegisterConfirmBinding((LinearLayout) rootView, buttonRegister, editTextRegisterEmail, editTextRegisterPassword, editTextRegisterPasswordConfirm, imageButtonShowHidePassword, imageButtonShowHidePasswordConfirm, layoutRegisterEmail, layoutRegisterPassword, layoutRegisterPasswordConfirm, binding_layoutToolbar, textViewLogIn, textViewTermsAndConditions);
    }
    // Example: if button_register and edit_text_register_email are found but
    // edit_text_register_password is not, id still holds that third id, and getResourceName
    // expands it to its full package-qualified name ending in id/edit_text_register_password.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first gap, so only one missing view is reported per call even when
    // several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
