/*
 * Binds the fragment_order_item_info tree, a LinearLayout root, into fields for two image buttons,
 * a RecyclerView and two text views. inflate creates the tree and delegates to bind. bind looks up
 * the five ids in turn and throws at the first one not found. The binding only holds references;
 * it sets no listeners, adapter or text.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.fragment_order_item_info: copies, the order summary and the allergen link.
 */
public final class FragmentOrderItemInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageButtonAddCopies;

  @NonNull
  public final ImageButton imageButtonSubtractCopies;

  /**
   * Found like the other views, but given no adapter or layout manager here; the caller has to
   * supply both.
   */
  @NonNull
  public final RecyclerView rvOrderItem;

  @NonNull
  public final TextView textViewAddMoreCopiesQuantity;

  @NonNull
  public final TextView textViewAllergenInfo;

  /**
   * The two ImageButton parameters and the two TextView parameters share types, so swapping either
   * pair in the call from bind would compile silently.
   */
  private FragmentOrderItemInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageButton imageButtonAddCopies, @NonNull ImageButton imageButtonSubtractCopies, @NonNull RecyclerView rvOrderItem, @NonNull TextView textViewAddMoreCopiesQuantity, @NonNull TextView textViewAllergenInfo) {
    this.rootView = rootView;
    this.imageButtonAddCopies = imageButtonAddCopies;
    this.imageButtonSubtractCopies = imageButtonSubtractCopies;
    this.rvOrderItem = rvOrderItem;
    this.textViewAddMoreCopiesQuantity = textViewAddMoreCopiesQuantity;
    this.textViewAllergenInfo = textViewAllergenInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderItemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout's own root, which bind needs
    // for its LinearLayout cast.
    View root = inflater.inflate(R.layout.fragment_order_item_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderItemInfoBinding bind(@NonNull View rootView) {
    int id;
    // Every found view is held in a local inside the block; breaking out drops them all, so a
    // failed bind leaves nothing half built. For example, a missing RecyclerView leaves id at
    // R.id.rv_order_item when the block exits.
    missingId: {
      id = R.id.image_button_add_copies;
      ImageButton imageButtonAddCopies = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonAddCopies == null) {
        break missingId;
      }

      id = R.id.image_button_subtract_copies;
      ImageButton imageButtonSubtractCopies = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonSubtractCopies == null) {
        break missingId;
      }

      id = R.id.rv_order_item;
      RecyclerView rvOrderItem = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderItem == null) {
        break missingId;
      }

      id = R.id.text_view_add_more_copies_quantity;
      TextView textViewAddMoreCopiesQuantity = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddMoreCopiesQuantity == null) {
        break missingId;
      }

      id = R.id.text_view_allergen_info;
      TextView textViewAllergenInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewAllergenInfo == null) {
        break missingId;
      }

      // All five lookups succeeded to get here; the root cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new FragmentOrderItemInfoBinding((LinearLayout) rootView, imageButtonAddCopies, imageButtonSubtractCopies, rvOrderItem, textViewAddMoreCopiesQuantity, textViewAllergenInfo);
    }
    // getResourceName turns the stored id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
