/*
 * Binds the profile layout to three Button fields and the toolbar's nested binding. inflate
 * creates the tree, bind finds each child by id, and the private constructor stores them. An
 * instance can only come from bind, which requires every child to be present.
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

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.activity_profile: the account's orders, change-password and log-out buttons.
 */
public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonChangePassword;

  @NonNull
  public final Button buttonLogOut;

  @NonNull
  public final Button buttonOrders;

  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull Button buttonChangePassword, @NonNull Button buttonLogOut, @NonNull Button buttonOrders, @NonNull LayoutToolbarBinding layoutToolbar) {
    this.rootView = rootView;
    this.buttonChangePassword = buttonChangePassword;
    this.buttonLogOut = buttonLogOut;
    this.buttonOrders = buttonOrders;
    this.layoutToolbar = layoutToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    int id;
    // Order is change-password, log-out, orders, then toolbar; when several are missing, only the
    // first in that order is named.
    missingId: {
      id = R.id.button_change_password;
      Button buttonChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangePassword == null) {
        break missingId;
      }

      id = R.id.button_log_out;
      Button buttonLogOut = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogOut == null) {
        break missingId;
      }

      id = R.id.button_orders;
      Button buttonOrders = ViewBindings.findChildViewById(rootView, id);
      if (buttonOrders == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      // The three Button arguments share a type, so their order must match the constructor's:
      // change-password, log-out, orders.
      return new ActivityProfileBinding((LinearLayout) rootView, buttonChangePassword, buttonLogOut, buttonOrders, binding_layoutToolbar);
    }
    // The message ends with the missing id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
