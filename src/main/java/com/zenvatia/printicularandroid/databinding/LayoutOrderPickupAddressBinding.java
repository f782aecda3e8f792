/*
 * Gives typed access to a pickup block: eight TextViews named for the store, a name, country, two
 * address lines, post code, phone number and pickup-at text, under a LinearLayout root. inflate
 * produces the view tree and passes its root to bind, which performs every lookup before the
 * private constructor runs, so each field of a returned binding refers to a view that was found.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.layout_order_pickup_address: the store an order is picked up at.
 */
public final class LayoutOrderPickupAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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
  public final TextView textViewPhoneNumber;

  @NonNull
  public final TextView textViewPickupAt;

  @NonNull
  public final TextView textViewStoreName;

  private LayoutOrderPickupAddressBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewAddressCountry, @NonNull TextView textViewAddressLine1, @NonNull TextView textViewAddressLine2, @NonNull TextView textViewAddressPostCode, @NonNull TextView textViewName, @NonNull TextView textViewPhoneNumber, @NonNull TextView textViewPickupAt, @NonNull TextView textViewStoreName) {
    this.rootView = rootView;
    this.textViewAddressCountry = textViewAddressCountry;
    this.textViewAddressLine1 = textViewAddressLine1;
    this.textViewAddressLine2 = textViewAddressLine2;
    this.textViewAddressPostCode = textViewAddressPostCode;
    this.textViewName = textViewName;
    this.textViewPhoneNumber = textViewPhoneNumber;
    this.textViewPickupAt = textViewPickupAt;
    this.textViewStoreName = textViewStoreName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOrderPickupAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOrderPickupAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater and attaching separately means bind always receives this
    // block's root even when a parent is given; a parent is required whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_order_pickup_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOrderPickupAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_view_address_country;
      // Each assignment narrows the found view to TextView; a view with a matching id but a
      // different type throws ClassCastException here rather than yielding null.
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

      id = R.id.text_view_phone_number;
      TextView textViewPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewPhoneNumber == null) {
        break missingId;
      }

      id = R.id.text_view_pickup_at;
      TextView textViewPickupAt = ViewBindings.findChildViewById(rootView, id);
      if (textViewPickupAt == null) {
        break missingId;
      }

      id = R.id.text_view_store_name;
      TextView textViewStoreName = ViewBindings.findChildViewById(rootView, id);
      if (textViewStoreName == null) {
        break missingId;
      }

      // Reached only when no lookup returned null; the LinearLayout cast throws ClassCastException
      // for any other root type.
      return new LayoutOrderPickupAddressBinding((LinearLayout) rootView, textViewAddressCountry, textViewAddressLine1, textViewAddressLine2, textViewAddressPostCode, textViewName, textViewPhoneNumber, textViewPickupAt, textViewStoreName);
    }
    // This runs only after a break, so id is the id that failed; its resource name identifies
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
