/*
 * Binds the fragment_delivery_info tree, a LinearLayout root, into twelve fields: six
 * TextInputEditText inputs and six TextInputLayout wrappers for the address parts. inflate creates
 * the tree and calls bind. bind resolves the ids one at a time, every edit text before any layout,
 * and throws at the first one missing. No field can be null once construction returns, and none is
 * reassigned afterwards.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.fragment_delivery_info: the delivery address fields.
 */
public final class FragmentDeliveryInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each edit text is its own lookup; the binding does not link it to the TextInputLayout with the
   * matching name.
   */
  @NonNull
  public final TextInputEditText etAddress;

  @NonNull
  public final TextInputEditText etAddressCity;

  @NonNull
  public final TextInputEditText etAddressCountry;

  @NonNull
  public final TextInputEditText etAddressLineTwo;

  @NonNull
  public final TextInputEditText etAddressState;

  @NonNull
  public final TextInputEditText etAddressZip;

  /**
   * The six TextInputLayout fields are separate references found after all the edit texts, and the
   * binding sets no text, hints or errors on them.
   */
  @NonNull
  public final TextInputLayout tilAddress;

  @NonNull
  public final TextInputLayout tilAddressCity;

  @NonNull
  public final TextInputLayout tilAddressCountry;

  @NonNull
  public final TextInputLayout tilAddressLineTwo;

  @NonNull
  public final TextInputLayout tilAddressState;

  @NonNull
  public final TextInputLayout tilAddressZip;

  /**
   * Six TextInputEditText and six TextInputLayout parameters share types, so only the argument
   * order in bind decides which view lands in which field.
   */
  private FragmentDeliveryInfoBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText etAddress, @NonNull TextInputEditText etAddressCity, @NonNull TextInputEditText etAddressCountry, @NonNull TextInputEditText etAddressLineTwo, @NonNull TextInputEditText etAddressState, @NonNull TextInputEditText etAddressZip, @NonNull TextInputLayout tilAddress, @NonNull TextInputLayout tilAddressCity, @NonNull TextInputLayout tilAddressCountry, @NonNull TextInputLayout tilAddressLineTwo, @NonNull TextInputLayout tilAddressState, @NonNull TextInputLayout tilAddressZip) {
    this.rootView = rootView;
    this.etAddress = etAddress;
    this.etAddressCity = etAddressCity;
    this.etAddressCountry = etAddressCountry;
    this.etAddressLineTwo = etAddressLineTwo;
    this.etAddressState = etAddressState;
    this.etAddressZip = etAddressZip;
    this.tilAddress = tilAddress;
    this.tilAddressCity = tilAddressCity;
    this.tilAddressCountry = tilAddressCountry;
    this.tilAddressLineTwo = tilAddressLineTwo;
    this.tilAddressState = tilAddressState;
    this.tilAddressZip = tilAddressZip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeliveryInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeliveryInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent without attaching, so the parent's layout params apply; the
    // attach, when requested, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_delivery_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeliveryInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written: all six edit texts, then all six layouts. If both the city
    // edit text and its layout are absent, the error names R.id.et_address_city, because that
    // lookup runs first and breaks out before the layouts are tried.
    missingId: {
      id = R.id.et_address;
      TextInputEditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_address_city;
      TextInputEditText etAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (etAddressCity == null) {
        break missingId;
      }

      id = R.id.et_address_country;
      TextInputEditText etAddressCountry = ViewBindings.findChildViewById(rootView, id);
      if (etAddressCountry == null) {
        break missingId;
      }

      id = R.id.et_address_line_two;
      TextInputEditText etAddressLineTwo = ViewBindings.findChildViewById(rootView, id);
      if (etAddressLineTwo == null) {
        break missingId;
      }

      id = R.id.et_address_state;
      TextInputEditText etAddressState = ViewBindings.findChildViewById(rootView, id);
      if (etAddressState == null) {
        break missingId;
      }

      id = R.id.et_address_zip;
      TextInputEditText etAddressZip = ViewBindings.findChildViewById(rootView, id);
      if (etAddressZip == null) {
        break missingId;
      }

      // From here on, a failure means every edit text was found and only a TextInputLayout id is
      // absent.
      id = R.id.til_address;
      TextInputLayout tilAddress = ViewBindings.findChildViewById(rootView, id);
      if (tilAddress == null) {
        break missingId;
      }

      id = R.id.til_address_city;
      TextInputLayout tilAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (tilAddressCity == null) {
        break missingId;
      }

      id = R.id.til_address_country;
      TextInputLayout tilAddressCountry = ViewBindings.findChildViewById(rootView, id);
      if (tilAddressCountry == null) {
        break missingId;
      }

      id = R.id.til_address_line_two;
      TextInputLayout tilAddressLineTwo = ViewBindings.findChildViewById(rootView, id);
      if (tilAddressLineTwo == null) {
        break missingId;
      }

      id = R.id.til_address_state;
      TextInputLayout tilAddressState = ViewBindings.findChildViewById(rootView, id);
      if (tilAddressState == null) {
        break missingId;
      }

      id = R.id.til_address_zip;
      TextInputLayout tilAddressZip = ViewBindings.findChildViewById(rootView, id);
      if (tilAddressZip == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even after all twelve
      // lookups have passed.
      return new FragmentDeliveryInfoBinding((LinearLayout) rootView, etAddress, etAddressCity, etAddressCountry, etAddressLineTwo, etAddressState, etAddressZip, tilAddress, tilAddressCity, tilAddressCountry, tilAddressLineTwo, tilAddressState, tilAddressZip);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
