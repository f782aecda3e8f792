/*
 * Binds a LinearLayout tile with one ImageView and one TextView. bind looks up image_view_category
 * and then text_view_category_name. If either is missing, it throws a NullPointerException naming
 * that id. When both are present, it returns a binding whose root is the LinearLayout. inflate
 * builds the tile and calls bind on it.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.item_product_category_view_holder: a category tile with its thumbnail and name.
 */
public final class ItemProductCategoryViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewCategory;

  @NonNull
  public final TextView textViewCategoryName;

  private ItemProductCategoryViewHolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageViewCategory, @NonNull TextView textViewCategoryName) {
    this.rootView = rootView;
    this.imageViewCategory = imageViewCategory;
    this.textViewCategoryName = textViewCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductCategoryViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductCategoryViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout parameters; the view is added to it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_product_category_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductCategoryViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // If the image lookup fails, the text view is never searched, and id stays image_view_category
    // for the message.
    missingId: {
      id = R.id.image_view_category;
      ImageView imageViewCategory = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCategory == null) {
        break missingId;
      }

      id = R.id.text_view_category_name;
      TextView textViewCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (textViewCategoryName == null) {
        break missingId;
      }

      // Throws ClassCastException if the tile's root is not a LinearLayout.
      return new ItemProductCategoryViewHolderBinding((LinearLayout) rootView, imageViewCategory, textViewCategoryName);
    }
    // Converting the id back to its resource name gives a message containing the entry name, such
    // as text_view_category_name, instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
