/*
 * Wraps the log-in layout in a binding that exposes two TextInputEditText fields with their
 * TextInputLayouts, a button, an image button, two TextViews and the toolbar's nested binding.
 * Both inflate methods end in bind. bind resolves each id in a fixed sequence and calls the
 * private constructor only when none is missing, so a partial binding never exists. The fields are
 * final and public, so callers read the views directly.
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
 * Typed references for R.layout.activity_log_in: e-mail and password fields, log-in button and the register and forgot-password links.
 */
public final class ActivityLogInBinding implements ViewBinding {
  /**
   * The LinearLayout returned by getRoot; it is the same view bind was given, only cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final TextInputEditText editTextLoginEmail;

  @NonNull
  public final TextInputEditText editTextLoginPassword;

  @NonNull
  public final ImageButton imageButtonShowHidePassword;

  @NonNull
  public final TextInputLayout layoutLoginEmail;

  @NonNull
  public final TextInputLayout layoutLoginPassword;

  /**
   * A nested binding rather than a View, built from the layout_toolbar include during bind.
   */
  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final TextView textViewForgetPassword;

  @NonNull
  public final TextView textViewRegister;

  private ActivityLogInBinding(@NonNull LinearLayout rootView, @NonNull Button buttonLogin, @NonNull TextInputEditText editTextLoginEmail, @NonNull TextInputEditText editTextLoginPassword, @NonNull ImageButton imageButtonShowHidePassword, @NonNull TextInputLayout layoutLoginEmail, @NonNull TextInputLayout layoutLoginPassword, @NonNull LayoutToolbarBinding layoutToolbar, @NonNull TextView textViewForgetPassword, @NonNull TextView textViewRegister) {
    this.rootView = rootView;
    this.buttonLogin = buttonLogin;
    this.editTextLoginEmail = editTextLoginEmail;
    this.editTextLoginPassword = editTextLoginPassword;
    this.imageButtonShowHidePassword = imageButtonShowHidePassword;
    this.layoutLoginEmail = layoutLoginEmail;
    this.layoutLoginPassword = layoutLoginPassword;
    this.layoutToolbar = layoutToolbar;
    this.textViewForgetPassword = textViewForgetPassword;
    this.textViewRegister = textViewRegister;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching, so the root gets no layout params derived from a
   * parent.
   */
  @NonNull
  public static ActivityLogInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides layout params here; when attachToParent is true it must be non-null
    // for addView below.
    View root = inflater.inflate(R.layout.activity_log_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogInBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as login button, both edit texts, the image button, both input layouts, toolbar,
    // then the two links. For example, if both text_view_register and edit_text_login_password
    // were absent, the message names edit_text_login_password because it is checked third.
    missingId: {
      id = R.id.button_login;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.edit_text_login_email;
      TextInputEditText editTextLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextLoginEmail == null) {
        break missingId;
      }

      id = R.id.edit_text_login_password;
      TextInputEditText editTextLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextLoginPassword == null) {
        break missingId;
      }

      id = R.id.image_button_show_hide_password;
      ImageButton imageButtonShowHidePassword = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonShowHidePassword == null) {
        break missingId;
      }

      id = R.id.layout_login_email;
      TextInputLayout layoutLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginEmail == null) {
        break missingId;
      }

      id = R.id.layout_login_password;
      TextInputLayout layoutLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginPassword == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The toolbar is bound mid-sequence, so whatever LayoutToolbarBinding.bind does with that
      // view happens before the two link lookups.
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.text_view_forget_password;
      TextView textViewForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (textViewForgetPassword == null) {
        break missingId;
      }

      id = R.id.text_view_register;
      TextView textViewRegister = ViewBindings.findChildViewById(rootView, id);
      if (textViewRegister == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; pairs share a type (two
      // TextInputEditText, two TextInputLayout, two TextView), so a swap would still compile.
      return new ActivityLogInBinding((LinearLayout) rootView, buttonLogin, editTextLoginEmail, editTextLoginPassword, imageButtonShowHidePassword, layoutLoginEmail, layoutLoginPassword, binding_layoutToolbar, textViewForgetPassword, textViewRegister);
    }
    // Callers see a NullPointerException whose message ends with the missing view's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
