/*
 * Exposes the verification layout as typed fields: six single-code EditTexts, a next button, body
 * and resend text views and a toolbar binding. inflate expands R.layout.activity_verify and passes
 * the root to bind, which can also take a root inflated elsewhere. bind checks ten ids in
 * alphabetical order of their names, stops at the first one missing and throws with its name, so a
 * returned instance has no null fields.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.activity_verify: the six code boxes, the next button and the resend link.
 */
public final class ActivityVerifyBinding implements ViewBinding {
  /**
   * bind casts its argument to this type, so the layout root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNext;

  /**
   * One of six separate EditText fields, not an array, so code that reads the whole code has to
   * visit each field by name.
   */
  @NonNull
  public final EditText editTextCode1;

  @NonNull
  public final EditText editTextCode2;

  @NonNull
  public final EditText editTextCode3;

  @NonNull
  public final EditText editTextCode4;

  @NonNull
  public final EditText editTextCode5;

  @NonNull
  public final EditText editTextCode6;

  /**
   * The toolbar's binding object, built in bind from the view found under layout_toolbar.
   */
  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final TextView textViewBody;

  @NonNull
  public final TextView textViewResend;

  private ActivityVerifyBinding(@NonNull LinearLayout rootView, @NonNull Button buttonNext, @NonNull EditText editTextCode1, @NonNull EditText editTextCode2, @NonNull EditText editTextCode3, @NonNull EditText editTextCode4, @NonNull EditText editTextCode5, @NonNull EditText editTextCode6, @NonNull LayoutToolbarBinding layoutToolbar, @NonNull TextView textViewBody, @NonNull TextView textViewResend) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.editTextCode1 = editTextCode1;
    this.editTextCode2 = editTextCode2;
    this.editTextCode3 = editTextCode3;
    this.editTextCode4 = editTextCode4;
    this.editTextCode5 = editTextCode5;
    this.editTextCode6 = editTextCode6;
    this.layoutToolbar = layoutToolbar;
    this.textViewBody = textViewBody;
    this.textViewResend = textViewResend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attachToParent set to false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the layout root. Attaching follows only when
    // attachToParent is true, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyBinding bind(@NonNull View rootView) {
    // Remains set to the id that failed, for use after the labeled block.
    int id;
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      // The code boxes are checked in id order code1 through code6, so the lowest-numbered missing
      // box is the one reported.
      id = R.id.edit_text_code1;
      EditText editTextCode1 = ViewBindings.findChildViewById(rootView, id);
      if (editTextCode1 == null) {
        break missingId;
      }

      id = R.id.edit_text_code2;
      EditText editTextCode2 = ViewBindings.findChildViewById(rootView, id);
      if (editTextCode2 == null) {
        break missingId;
      }

      id = R.id.edit_text_code3;
      EditText editTextCode3 = ViewBindings.findChildViewById(rootView, id);
      if (editTextCode3 == null) {
        break missingId;
      }

      id = R.id.edit_text_code4;
      EditText editTextCode4 = ViewBindings.findChildViewById(rootView, id);
      if (editTextCode4 == null) {
        break missingId;
      }

      id = R.id.edit_text_code5;
      EditText editTextCode5 = ViewBindings.findChildViewById(rootView, id);
      if (editTextCode5 == null) {
        break missingId;
      }

      id = R.id.edit_text_code6;
      EditText editTextCode6 = ViewBindings.findChildViewById(rootView, id);
      if (editTextCode6 == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Wraps the toolbar view before text_view_body and text_view_resend are looked up.
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.text_view_body;
      TextView textViewBody = ViewBindings.findChildViewById(rootView, id);
      if (textViewBody == null) {
        break missingId;
      }

      id = R.id.text_view_resend;
      TextView textViewResend = ViewBindings.findChildViewById(rootView, id);
      if (textViewResend == null) {
        break missingId;
      }

      // All ten lookups succeeded by this point, so every constructor argument is non-null.
      return new ActivityVerifyBinding((LinearLayout) rootView, buttonNext, editTextCode1, editTextCode2, editTextCode3, editTextCode4, editTextCode5, editTextCode6, binding_layoutToolbar, textViewBody, textViewResend);
    }
    // Example: if edit_text_code4 is absent, boxes 1 to 3 are found, id stops at edit_text_code4,
    // and getResourceName supplies its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
