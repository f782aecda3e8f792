/*
 * Holds the confirmation layout's root, six required child views and a nested toolbar binding as
 * final fields. inflate always inflates detached, adds the root to the parent when asked, then
 * binds. bind looks up views in order and throws a NullPointerException carrying the first missing
 * view's resource name, so any returned binding is complete.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.activity_confirmation: the toolbar, the thank-you texts, the order-more button.
 */
public final class ActivityConfirmationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOrderMore;

  /**
   * An included layout held as its own binding rather than a bare view, so its children are
   * reached through layoutToolbar.
   */
  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final TextView tvEmailMsg;

  @NonNull
  public final TextView tvHappyPrinting;

  @NonNull
  public final TextView tvOrderNumber;

  @NonNull
  public final TextView tvPickUp;

  @NonNull
  public final TextView tvThankYou;

  /**
   * Called only from bind once every lookup has returned non-null.
   */
  private ActivityConfirmationBinding(@NonNull LinearLayout rootView, @NonNull Button btnOrderMore,
      @NonNull LayoutToolbarBinding layoutToolbar, @NonNull TextView tvEmailMsg,
      @NonNull TextView tvHappyPrinting, @NonNull TextView tvOrderNumber, @NonNull TextView tvPickUp,
      @NonNull TextView tvThankYou) {
    this.rootView = rootView;
    this.btnOrderMore = btnOrderMore;
    this.layoutToolbar = layoutToolbar;
    this.tvEmailMsg = tvEmailMsg;
    this.tvHappyPrinting = tvHappyPrinting;
    this.tvOrderNumber = tvOrderNumber;
    this.tvPickUp = tvPickUp;
    this.tvThankYou = tvThankYou;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here. Attaching happens on the next lines, so the inflated
    // root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.activity_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmationBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup skip the constructor and go straight to the throw,
    // with id still set to the view that was not found.
    missingId: {
      id = R.id.btn_order_more;
      Button btnOrderMore = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderMore == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      // Looked up as a plain View, because the included root is wrapped in its own binding on the
      // following line.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.tv_email_msg;
      TextView tvEmailMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailMsg == null) {
        break missingId;
      }

      id = R.id.tv_happy_printing;
      TextView tvHappyPrinting = ViewBindings.findChildViewById(rootView, id);
      if (tvHappyPrinting == null) {
        break missingId;
      }

      id = R.id.tv_order_number;
      TextView tvOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNumber == null) {
        break missingId;
      }

      id = R.id.tv_pick_up;
      TextView tvPickUp = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUp == null) {
        break missingId;
      }

      id = R.id.tv_thank_you;
      TextView tvThankYou = ViewBindings.findChildViewById(rootView, id);
      if (tvThankYou == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityConfirmationBinding((LinearLayout) rootView, btnOrderMore,
          binding_layoutToolbar, tvEmailMsg, tvHappyPrinting, tvOrderNumber, tvPickUp, tvThankYou);
    }
    // If tv_pick_up is absent, id still holds R.id.tv_pick_up here, and the message names that
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
