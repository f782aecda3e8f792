/*
 * Binds the e-mail request layout: inflate creates the view tree, and bind pulls out the send
 * button, the text-input field, its wrapping TextInputLayout and the included toolbar, failing on
 * the first one it cannot find.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.activity_email_request: one e-mail field and its send button (register, forgot password).
 */
public final class ActivityEmailRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonSend;

  @NonNull
  public final TextInputEditText editTextEmail;

  @NonNull
  public final TextInputLayout layoutEmail;

  /**
   * Nested binding for the included toolbar; its views are reached through its own fields, not as
   * a View here.
   */
  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  private ActivityEmailRequestBinding(@NonNull LinearLayout rootView, @NonNull Button buttonSend, @NonNull TextInputEditText editTextEmail, @NonNull TextInputLayout layoutEmail, @NonNull LayoutToolbarBinding layoutToolbar) {
    this.rootView = rootView;
    this.buttonSend = buttonSend;
    this.editTextEmail = editTextEmail;
    this.layoutEmail = layoutEmail;
    this.layoutToolbar = layoutToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent shape the root's layout
    // params; addView then attaches only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_email_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailRequestBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is the only route to the throw below: each successful lookup falls
    // through, and a null result breaks out with id still holding the id just searched.
    missingId: {
      id = R.id.button_send;
      // ViewBindings.findChildViewById searches the views beneath rootView, not rootView itself,
      // and returns null if rootView is not a ViewGroup.
      Button buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.edit_text_email;
      TextInputEditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.layout_email;
      TextInputLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      // Reached only when all four lookups succeed; the root is then cast to LinearLayout.
      return new ActivityEmailRequestBinding((LinearLayout) rootView, buttonSend, editTextEmail, layoutEmail, binding_layoutToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
