/*
 * Wraps a LinearLayout-rooted layout holding a RecyclerView and a description TextView. inflate
 * routes to bind, which looks up the RecyclerView before the TextView and throws, naming the first
 * missing id, unless both are present.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.layout_tracking_codes: the tracking links of an order.
 */
public final class LayoutTrackingCodesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view reference is held; no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView recyclerViewTrackingCode;

  @NonNull
  public final TextView textViewMultiplePackageDescription;

  private LayoutTrackingCodesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerViewTrackingCode, @NonNull TextView textViewMultiplePackageDescription) {
    this.rootView = rootView;
    this.recyclerViewTrackingCode = recyclerViewTrackingCode;
    this.textViewMultiplePackageDescription = textViewMultiplePackageDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTrackingCodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTrackingCodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is a separate step, so the returned view
    // is always this layout's root.
    View root = inflater.inflate(R.layout.layout_tracking_codes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrackingCodesBinding bind(@NonNull View rootView) {
    int id;
    // Example: with the RecyclerView present but text_view_multiple_package_description absent, id
    // is updated to that description id before the null check, so the exception names it rather
    // than the RecyclerView.
    missingId: {
      id = R.id.recycler_view_tracking_code;
      RecyclerView recyclerViewTrackingCode = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTrackingCode == null) {
        break missingId;
      }

      id = R.id.text_view_multiple_package_description;
      TextView textViewMultiplePackageDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewMultiplePackageDescription == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new LayoutTrackingCodesBinding((LinearLayout) rootView, recyclerViewTrackingCode, textViewMultiplePackageDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
