/*
 * Binds the change-password layout's root and seven required children into final fields: two
 * password fields, their text input layouts, two show/hide image buttons and the submit button.
 * Both inflate overloads inflate detached, optionally add the root to the parent, then call bind.
 * bind checks the views in declaration order and throws a NullPointerException naming the first
 * missing id, so it never builds a partly filled binding.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.activity_change_password: the new password, its confirmation and the change button.
 */
public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonChangePassword;

  @NonNull
  public final TextInputEditText editTextResetPassword;

  @NonNull
  public final TextInputEditText editTextResetPasswordConfirm;

  @NonNull
  public final ImageButton imageButtonShowHidePassword;

  @NonNull
  public final ImageButton imageButtonShowHidePasswordConfirm;

  @NonNull
  public final TextInputLayout layoutResetPassword;

  @NonNull
  public final TextInputLayout layoutResetPasswordConfirm;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private ActivityChangePasswordBinding(@NonNull LinearLayout rootView, @NonNull Button buttonChangePassword, @NonNull TextInputEditText editTextResetPassword, @NonNull TextInputEditText editTextResetPasswordConfirm, @NonNull ImageButton imageButtonShowHidePassword, @NonNull ImageButton imageButtonShowHidePasswordConfirm, @NonNull TextInputLayout layoutResetPassword, @NonNull TextInputLayout layoutResetPasswordConfirm) {
    this.rootView = rootView;
    this.buttonChangePassword = buttonChangePassword;
    this.editTextResetPassword = editTextResetPassword;
    this.editTextResetPasswordConfirm = editTextResetPasswordConfirm;
    this.imageButtonShowHidePassword = imageButtonShowHidePassword;
    this.imageButtonShowHidePasswordConfirm = imageButtonShowHidePasswordConfirm;
    this.layoutResetPassword = layoutResetPassword;
    this.layoutResetPasswordConfirm = layoutResetPasswordConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Meets the ViewBinding contract with the narrower LinearLayout type.
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout attributes of the XML root are ignored when inflating.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the root's layout_ attributes resolve against it
    // while the root view itself is returned.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first so that, after a break, the code below knows which view was
    // missing. If the confirm field is absent, id is R.id.edit_text_reset_password_confirm when
    // control leaves the block.
    missingId: {
      id = R.id.button_change_password;
      Button buttonChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangePassword == null) {
        break missingId;
      }

      id = R.id.edit_text_reset_password;
      TextInputEditText editTextResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextResetPassword == null) {
        break missingId;
      }

      id = R.id.edit_text_reset_password_confirm;
      TextInputEditText editTextResetPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (editTextResetPasswordConfirm == null) {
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

      id = R.id.layout_reset_password;
      TextInputLayout layoutResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutResetPassword == null) {
        break missingId;
      }

      id = R.id.layout_reset_password_confirm;
      TextInputLayout layoutResetPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (layoutResetPasswordConfirm == null) {
        break missingId;
      }

      // The cast holds only when the layout's root element is a LinearLayout.
      return new ActivityChangePasswordBinding((LinearLayout) rootView, buttonChangePassword, editTextResetPassword, editTextResetPasswordConfirm, imageButtonShowHidePassword, imageButtonShowHidePasswordConfirm, layoutResetPassword, layoutResetPasswordConfirm);
    }
    // Reached only through a break; resolves the int id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
