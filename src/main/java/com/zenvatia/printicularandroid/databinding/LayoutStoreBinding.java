/*
 * Binds the six required TextViews of the layout_store layout to final fields. inflate creates the
 * tree and calls bind, which looks each ID up in turn and throws a NullPointerException naming the
 * first one absent. The ConstraintLayout root is held privately and exposed only through getRoot.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class LayoutStoreBinding implements ViewBinding {
  /**
   * Exposed only by getRoot; no public field refers to the root in this binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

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

  private LayoutStoreBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvAddress,
      @NonNull TextView tvCityStateNPost, @NonNull TextView tvEdit, @NonNull TextView tvFlag,
      @NonNull TextView tvPickupInfo, @NonNull TextView tvStoreName) {
    this.rootView = rootView;
    this.tvAddress = tvAddress;
    this.tvCityStateNPost = tvCityStateNPost;
    this.tvEdit = tvEdit;
    this.tvFlag = tvFlag;
    this.tvPickupInfo = tvPickupInfo;
    this.tvStoreName = tvStoreName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params. Attaching is done by addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStoreBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup so the failure path can report it.
    int id;
    missingId: {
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

      // The root is cast only here, after all six lookups. A root that is not a ConstraintLayout
      // therefore surfaces as a ClassCastException rather than the missing-view message.
      return new LayoutStoreBinding((ConstraintLayout) rootView, tvAddress, tvCityStateNPost, tvEdit,
          tvFlag, tvPickupInfo, tvStoreName);
    }
    // If tv_edit were absent, for example, lookups stop there and the message ends in id/tv_edit;
    // tv_flag and the later IDs are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
