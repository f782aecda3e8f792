/*
 * Exposes the order-details layout as typed fields: eleven plain views (a button, an ImageView, a
 * MapView, two RecyclerViews and six TextViews) plus four nested bindings for the
 * delivery-address, pickup-address, toolbar and tracking-codes includes. inflate builds the tree
 * and passes it to bind. bind resolves the fifteen ids in the alphabetical order of their names
 * and calls the private constructor only after all are found. Each include is located as a plain
 * View and turned into its binding right away, so the nested bindings exist before the later
 * lookups run.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.activity_order_details: one order: status, images, items, totals, reorder, tracking, address and map.
 */
public final class ActivityOrderDetailsBinding implements ViewBinding {
  /**
   * The root LinearLayout, returned by getRoot; bind receives it as a View and casts it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonReOrder;

  @NonNull
  public final ImageView imageViewOrderStatusLogo;

  /**
   * Nested binding for the delivery-address include; its inner views are reached through it.
   */
  @NonNull
  public final LayoutOrderDeliveryAddressBinding layoutOrderDeliveryAddress;

  /**
   * Both address includes are required by bind, so neither may be left out of the layout.
   */
  @NonNull
  public final LayoutOrderPickupAddressBinding layoutOrderPickupAddress;

  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final LayoutTrackingCodesBinding layoutTrackingCodes;

  /**
   * Stored as found; nothing in this class forwards lifecycle calls to the MapView.
   */
  @NonNull
  public final MapView mapView;

  /**
   * One of two RecyclerView fields of the same type; only the id tells the line items from the
   * order images.
   */
  @NonNull
  public final RecyclerView recyclerViewLineItems;

  @NonNull
  public final RecyclerView recyclerViewOrderImages;

  @NonNull
  public final TextView textViewContactSupport;

  @NonNull
  public final TextView textViewOrderDate;

  @NonNull
  public final TextView textViewOrderFreightLabel;

  @NonNull
  public final TextView textViewOrderFreightValue;

  @NonNull
  public final TextView textViewOrderStatus;

  @NonNull
  public final TextView textViewOrderTotalValue;

  private ActivityOrderDetailsBinding(@NonNull LinearLayout rootView, @NonNull Button buttonReOrder, @NonNull ImageView imageViewOrderStatusLogo, @NonNull LayoutOrderDeliveryAddressBinding layoutOrderDeliveryAddress, @NonNull LayoutOrderPickupAddressBinding layoutOrderPickupAddress, @NonNull LayoutToolbarBinding layoutToolbar, @NonNull LayoutTrackingCodesBinding layoutTrackingCodes, @NonNull MapView mapView, @NonNull RecyclerView recyclerViewLineItems, @NonNull RecyclerView recyclerViewOrderImages, @NonNull TextView textViewContactSupport, @NonNull TextView textViewOrderDate, @NonNull TextView textViewOrderFreightLabel, @NonNull TextView textViewOrderFreightValue, @NonNull TextView textViewOrderStatus, @NonNull TextView textViewOrderTotalValue) {
    this.rootView = rootView;
    this.buttonReOrder = buttonReOrder;
    this.imageViewOrderStatusLogo = imageViewOrderStatusLogo;
    this.layoutOrderDeliveryAddress = layoutOrderDeliveryAddress;
    this.layoutOrderPickupAddress = layoutOrderPickupAddress;
    this.layoutToolbar = layoutToolbar;
    this.layoutTrackingCodes = layoutTrackingCodes;
    this.mapView = mapView;
    this.recyclerViewLineItems = recyclerViewLineItems;
    this.recyclerViewOrderImages = recyclerViewOrderImages;
    this.textViewContactSupport = textViewContactSupport;
    this.textViewOrderDate = textViewOrderDate;
    this.textViewOrderFreightLabel = textViewOrderFreightLabel;
    this.textViewOrderFreightValue = textViewOrderFreightValue;
    this.textViewOrderStatus = textViewOrderStatus;
    this.textViewOrderTotalValue = textViewOrderTotalValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_order_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Example: if map_view is absent, the four includes have already been bound, id equals
    // R.id.map_view when the break happens, and the message names map_view.
    missingId: {
      id = R.id.button_re_order;
      Button buttonReOrder = ViewBindings.findChildViewById(rootView, id);
      if (buttonReOrder == null) {
        break missingId;
      }

      id = R.id.image_view_order_status_logo;
      ImageView imageViewOrderStatusLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOrderStatusLogo == null) {
        break missingId;
      }

      id = R.id.layout_order_delivery_address;
      // Includes are looked up as plain View, because their binding classes, not this one, know
      // the views inside.
      View layoutOrderDeliveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderDeliveryAddress == null) {
        break missingId;
      }
      LayoutOrderDeliveryAddressBinding binding_layoutOrderDeliveryAddress = LayoutOrderDeliveryAddressBinding.bind(layoutOrderDeliveryAddress);

      id = R.id.layout_order_pickup_address;
      View layoutOrderPickupAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderPickupAddress == null) {
        break missingId;
      }
      LayoutOrderPickupAddressBinding binding_layoutOrderPickupAddress = LayoutOrderPickupAddressBinding.bind(layoutOrderPickupAddress);

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.layout_tracking_codes;
      View layoutTrackingCodes = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrackingCodes == null) {
        break missingId;
      }
      // At this point all four nested bindings have been created; the remaining lookups are plain
      // views.
      LayoutTrackingCodesBinding binding_layoutTrackingCodes = LayoutTrackingCodesBinding.bind(layoutTrackingCodes);

      id = R.id.map_view;
      // The generic result is cast to MapView on assignment, so a view with this id of another
      // class throws ClassCastException here.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.recycler_view_line_items;
      RecyclerView recyclerViewLineItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLineItems == null) {
        break missingId;
      }

      id = R.id.recycler_view_order_images;
      RecyclerView recyclerViewOrderImages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewOrderImages == null) {
        break missingId;
      }

      id = R.id.text_view_contact_support;
      TextView textViewContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (textViewContactSupport == null) {
        break missingId;
      }

      id = R.id.text_view_order_date;
      TextView textViewOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderDate == null) {
        break missingId;
      }

      id = R.id.text_view_order_freight_label;
      TextView textViewOrderFreightLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderFreightLabel == null) {
        break missingId;
      }

      id = R.id.text_view_order_freight_value;
      TextView textViewOrderFreightValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderFreightValue == null) {
        break missingId;
      }

      id = R.id.text_view_order_status;
      TextView textViewOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderStatus == null) {
        break missingId;
      }

      id = R.id.text_view_order_total_value;
      TextView textViewOrderTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderTotalValue == null) {
        break missingId;
      }

      // Sixteen arguments whose order must match the constructor; neighbouring ones share types
      // (two RecyclerViews, six TextViews), so a swap would compile and silently mix up the
      // fields.
      return new ActivityOrderDetailsBinding((LinearLayout) rootView, buttonReOrder, imageViewOrderStatusLogo, binding_layoutOrderDeliveryAddress, binding_layoutOrderPickupAddress, binding_layoutToolbar, binding_layoutTrackingCodes, mapView, recyclerViewLineItems, recyclerViewOrderImages, textViewContactSupport, textViewOrderDate, textViewOrderFreightLabel, textViewOrderFreightValue, textViewOrderStatus, textViewOrderTotalValue);
    }
    // getResourceName gives the full package:type/entry name of whichever id was stored last
    // before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
