/*
 * Gives typed access to a shipping-address block: a help ImageButton and seven TextViews for the
 * name, address parts and ship-to text, under a LinearLayout root. inflate builds the view tree,
 * optionally attaches it, and hands the root to bind. bind resolves the eight children in a fixed
 * order and stops at the first one absent, so a binding is never returned with some fields unset.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.layout_order_delivery_address: where an order is shipped, with the FAQ button.
 */
public final class LayoutOrderDeliveryAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonHelp;

  @NonNull
  public final TextView textViewAddressCity;

  @NonNull
  public final TextView textViewAddressCountry;

  @NonNull
  public final TextView textViewAddressLine1;

  @NonNull
  public final TextView textViewAddressLine2;

  @NonNull
  public final TextView textViewAddressPostCode;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewShipTo;

  private LayoutOrderDeliveryAddressBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonHelp, @NonNull TextView textViewAddressCity, @NonNull TextView textViewAddressCountry, @NonNull TextView textViewAddressLine1, @NonNull TextView textViewAddressLine2, @NonNull TextView textViewAddressPostCode, @NonNull TextView textViewName, @NonNull TextView textViewShipTo) {
    this.rootView = rootView;
    this.buttonHelp = buttonHelp;
    this.textViewAddressCity = textViewAddressCity;
    this.textViewAddressCountry = textViewAddressCountry;
    this.textViewAddressLine1 = textViewAddressLine1;
    this.textViewAddressLine2 = textViewAddressLine2;
    this.textViewAddressPostCode = textViewAddressPostCode;
    this.textViewName = textViewName;
    this.textViewShipTo = textViewShipTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOrderDeliveryAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOrderDeliveryAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this block's root, not the parent; the parent,
    // when given, still sets its layout params, and attaching with a null parent would throw.
    View root = inflater.inflate(R.layout.layout_order_delivery_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOrderDeliveryAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_help;
      // findChildViewById is generic, so a view with this id of another type fails the ImageButton
      // assignment with ClassCastException.
      ImageButton buttonHelp = ViewBindings.findChildViewById(rootView, id);
      if (buttonHelp == null) {
        break missingId;
      }

      id = R.id.text_view_address_city;
      TextView textViewAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddressCity == null) {
        break missingId;
      }

      id = R.id.text_view_address_country;
      TextView textViewAddressCountry = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddressCountry == null) {
        break missingId;
      }

      id = R.id.text_view_address_line1;
      TextView textViewAddressLine1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddressLine1 == null) {
        break missingId;
      }

      id = R.id.text_view_address_line2;
      TextView textViewAddressLine2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddressLine2 == null) {
        break missingId;
      }

      id = R.id.text_view_address_post_code;
      TextView textViewAddressPostCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddressPostCode == null) {
        break missingId;
      }

      id = R.id.text_view_name;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.text_view_ship_to;
      TextView textViewShipTo = ViewBindings.findChildViewById(rootView, id);
      if (textViewShipTo == null) {
        break missingId;
      }

      // Only reached when all eight lookups succeeded; the root must be a LinearLayout or this
      // cast throws.
      return new LayoutOrderDeliveryAddressBinding((LinearLayout) rootView, buttonHelp, textViewAddressCity, textViewAddressCountry, textViewAddressLine1, textViewAddressLine2, textViewAddressPostCode, textViewName, textViewShipTo);
    }
    // The resource name of the first missing id, such as one ending in id/text_view_address_line2,
    // becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
