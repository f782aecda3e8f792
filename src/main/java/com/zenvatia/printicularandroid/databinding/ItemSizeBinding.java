/*
 * Binds a LinearLayout row with a size name, a price, a quantity text, and minus and plus image
 * buttons. bind looks up the five ids in a fixed order and throws a NullPointerException for the
 * first one not found. inflate creates the row and forwards its root to bind.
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
 * Typed references for R.layout.item_size: a size row with its price and copies.
 */
public final class ItemSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ibMinus, ibPlus and tvQuantity use the same id names as in the product category binding; the
   * lookup is limited to this row's root, so repeating those ids in other rows or layouts does not
   * mix them up.
   */
  @NonNull
  public final ImageButton ibMinus;

  @NonNull
  public final ImageButton ibPlus;

  @NonNull
  public final TextView textViewPrice;

  @NonNull
  public final TextView textViewSizeName;

  @NonNull
  public final TextView tvQuantity;

  private ItemSizeBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibMinus, @NonNull ImageButton ibPlus, @NonNull TextView textViewPrice, @NonNull TextView textViewSizeName, @NonNull TextView tvQuantity) {
    this.rootView = rootView;
    this.ibMinus = ibMinus;
    this.ibPlus = ibPlus;
    this.textViewPrice = textViewPrice;
    this.textViewSizeName = textViewSizeName;
    this.tvQuantity = tvQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSizeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run minus, plus, price, size name, quantity; if price and quantity are both
      // missing, the message names text_view_price, the earlier one.
      id = R.id.ibMinus;
      ImageButton ibMinus = ViewBindings.findChildViewById(rootView, id);
      if (ibMinus == null) {
        break missingId;
      }

      id = R.id.ibPlus;
      ImageButton ibPlus = ViewBindings.findChildViewById(rootView, id);
      if (ibPlus == null) {
        break missingId;
      }

      id = R.id.text_view_price;
      TextView textViewPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrice == null) {
        break missingId;
      }

      id = R.id.text_view_size_name;
      TextView textViewSizeName = ViewBindings.findChildViewById(rootView, id);
      if (textViewSizeName == null) {
        break missingId;
      }

      // Last lookup; once it passes, every constructor argument is known to be non-null.
      id = R.id.tvQuantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemSizeBinding((LinearLayout) rootView, ibMinus, ibPlus, textViewPrice, textViewSizeName, tvQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
