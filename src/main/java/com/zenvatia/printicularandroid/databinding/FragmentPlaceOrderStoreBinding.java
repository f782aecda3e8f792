/*
 * Binds the fragment_place_order_store tree, a LinearLayout root, into fields for the store
 * details, a MapView and three nested bindings for included layouts. inflate creates the tree and
 * passes it to bind. bind resolves the ids in order, building each nested binding as soon as its
 * include is found, and throws at the first id that cannot be resolved. The fields are set once
 * and refer to one inflated tree only.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.fragment_place_order_store: the pickup store, its map and the no-store states.
 */
public final class FragmentPlaceOrderStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayoutStore;

  /**
   * Built by LayoutFindingStoreBinding.bind on the view under R.id.include_finding_store, so that
   * layout's children are reached through this object.
   */
  @NonNull
  public final LayoutFindingStoreBinding includeFindingStore;

  /**
   * Built by LayoutNoOriginalStoreBinding.bind on the view under R.id.include_no_original_store.
   */
  @NonNull
  public final LayoutNoOriginalStoreBinding includeNoOriginalStore;

  /**
   * Built by LayoutNoStoreBinding.bind on the view under R.id.include_no_store.
   */
  @NonNull
  public final LayoutNoStoreBinding includeNoStore;

  /**
   * The binding only finds this MapView and calls none of its methods, so the caller must drive
   * it.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvCityStateNPost;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvFlag;

  @NonNull
  public final TextView tvPickupInfo;

  @NonNull
  public final TextView tvStoreName;

  /**
   * Six TextView parameters share one type, so the order of arguments in bind is all that ties
   * each one to its field.
   */
  private FragmentPlaceOrderStoreBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout constraintLayoutStore, @NonNull LayoutFindingStoreBinding includeFindingStore, @NonNull LayoutNoOriginalStoreBinding includeNoOriginalStore, @NonNull LayoutNoStoreBinding includeNoStore, @NonNull MapView mapView, @NonNull TextView tvAddress, @NonNull TextView tvCityStateNPost, @NonNull TextView tvEdit, @NonNull TextView tvFlag, @NonNull TextView tvPickupInfo, @NonNull TextView tvStoreName) {
    this.rootView = rootView;
    this.constraintLayoutStore = constraintLayoutStore;
    this.includeFindingStore = includeFindingStore;
    this.includeNoOriginalStore = includeNoOriginalStore;
    this.includeNoStore = includeNoStore;
    this.mapView = mapView;
    this.tvAddress = tvAddress;
    this.tvCityStateNPost = tvCityStateNPost;
    this.tvEdit = tvEdit;
    this.tvFlag = tvFlag;
    this.tvPickupInfo = tvPickupInfo;
    this.tvStoreName = tvStoreName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaceOrderStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaceOrderStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent but not attached, so the parent's layout params apply and the
    // returned view is the LinearLayout root that bind casts.
    View root = inflater.inflate(R.layout.fragment_place_order_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaceOrderStoreBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a null result breaks out with id naming the
    // missing view; the later lookups and nested binds do not run.
    missingId: {
      id = R.id.constraint_layout_store;
      ConstraintLayout constraintLayoutStore = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutStore == null) {
        break missingId;
      }

      id = R.id.include_finding_store;
      // An include is fetched as a plain View, since only its presence is checked here; its
      // contents are checked by the nested bind below.
      View includeFindingStore = ViewBindings.findChildViewById(rootView, id);
      if (includeFindingStore == null) {
        break missingId;
      }
      // A missing child inside the included layout makes this nested bind throw its own error,
      // naming that child's id rather than R.id.include_finding_store.
      LayoutFindingStoreBinding binding_includeFindingStore = LayoutFindingStoreBinding.bind(includeFindingStore);

      id = R.id.include_no_original_store;
      View includeNoOriginalStore = ViewBindings.findChildViewById(rootView, id);
      if (includeNoOriginalStore == null) {
        break missingId;
      }
      // Same pattern as the previous include: a failure inside the nested bind stops every lookup
      // that follows it.
      LayoutNoOriginalStoreBinding binding_includeNoOriginalStore = LayoutNoOriginalStoreBinding.bind(includeNoOriginalStore);

      id = R.id.include_no_store;
      View includeNoStore = ViewBindings.findChildViewById(rootView, id);
      if (includeNoStore == null) {
        break missingId;
      }
      // This is the last include, so a failure here comes before the map view or any of the text
      // views are checked.
      LayoutNoStoreBinding binding_includeNoStore = LayoutNoStoreBinding.bind(includeNoStore);

      // Reached only after all three includes bound, so a missing map is reported with
      // R.id.map_view while the nested bindings built so far are dropped.
      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_city_state_n_post;
      TextView tvCityStateNPost = ViewBindings.findChildViewById(rootView, id);
      if (tvCityStateNPost == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_flag;
      TextView tvFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvFlag == null) {
        break missingId;
      }

      id = R.id.tv_pickup_info;
      TextView tvPickupInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupInfo == null) {
        break missingId;
      }

      id = R.id.tv_store_name;
      TextView tvStoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreName == null) {
        break missingId;
      }

      // Every lookup and all three nested binds succeeded; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new FragmentPlaceOrderStoreBinding((LinearLayout) rootView, constraintLayoutStore, binding_includeFindingStore, binding_includeNoOriginalStore, binding_includeNoStore, mapView, tvAddress, tvCityStateNPost, tvEdit, tvFlag, tvPickupInfo, tvStoreName);
    }
    // The message names the first unresolved id, for example the package:id/tv_edit form when the
    // edit label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
