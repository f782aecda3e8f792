/*
 * Binds the item_creative_controller_view_holder layout, whose root is a CardView, to typed
 * fields. bind looks up each required child in order. For the two included separator layouts, it
 * hands the found view to LayoutSeparatorBinding.bind, so callers reach their children through
 * nested bindings. The first absent ID ends the lookup with a NullPointerException carrying its
 * resource name; otherwise the private constructor stores every result.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemCreativeControllerViewHolderBinding implements ViewBinding {
  /**
   * The CardView root; constraintLayout is a separate child found by ID, not this view.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final RecyclerView recyclerViewAddSize;

  @NonNull
  public final RecyclerView recyclerViewLineItems;

  @NonNull
  public final RecyclerView recyclerViewProductCategories;

  /**
   * A nested binding rather than a view; the separator's own views are reached through it.
   */
  @NonNull
  public final LayoutSeparatorBinding seperator1;

  @NonNull
  public final LayoutSeparatorBinding seperator2;

  @NonNull
  public final TextView textViewProductCategoryTitle;

  @NonNull
  public final TextView textViewSizeTitle;

  private ItemCreativeControllerViewHolderBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull RecyclerView recyclerViewAddSize,
      @NonNull RecyclerView recyclerViewLineItems,
      @NonNull RecyclerView recyclerViewProductCategories,
      @NonNull LayoutSeparatorBinding seperator1, @NonNull LayoutSeparatorBinding seperator2,
      @NonNull TextView textViewProductCategoryTitle, @NonNull TextView textViewSizeTitle) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.recyclerViewAddSize = recyclerViewAddSize;
    this.recyclerViewLineItems = recyclerViewLineItems;
    this.recyclerViewProductCategories = recyclerViewProductCategories;
    this.seperator1 = seperator1;
    this.seperator2 = seperator2;
    this.textViewProductCategoryTitle = textViewProductCategoryTitle;
    this.textViewSizeTitle = textViewSizeTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreativeControllerViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreativeControllerViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root comes back for binding. addView below attaches it when
    // asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_creative_controller_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreativeControllerViewHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up as a descendant, since here the root is a CardView, not a ConstraintLayout.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.recyclerViewAddSize;
      RecyclerView recyclerViewAddSize = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAddSize == null) {
        break missingId;
      }

      id = R.id.recyclerViewLineItems;
      RecyclerView recyclerViewLineItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLineItems == null) {
        break missingId;
      }

      id = R.id.recyclerViewProductCategories;
      RecyclerView recyclerViewProductCategories = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProductCategories == null) {
        break missingId;
      }

      id = R.id.seperator1;
      View seperator1 = ViewBindings.findChildViewById(rootView, id);
      if (seperator1 == null) {
        break missingId;
      }
      // Binding happens right after the lookup, so any exception from LayoutSeparatorBinding.bind
      // escapes before seperator2 is looked up.
      LayoutSeparatorBinding binding_seperator1 = LayoutSeparatorBinding.bind(seperator1);

      id = R.id.seperator2;
      View seperator2 = ViewBindings.findChildViewById(rootView, id);
      if (seperator2 == null) {
        break missingId;
      }
      LayoutSeparatorBinding binding_seperator2 = LayoutSeparatorBinding.bind(seperator2);

      id = R.id.textViewProductCategoryTitle;
      TextView textViewProductCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductCategoryTitle == null) {
        break missingId;
      }

      id = R.id.textViewSizeTitle;
      TextView textViewSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSizeTitle == null) {
        break missingId;
      }

      // The CardView cast is the last step, so a root of another class fails with a
      // ClassCastException only after all children are found.
      return new ItemCreativeControllerViewHolderBinding((CardView) rootView, constraintLayout,
          recyclerViewAddSize, recyclerViewLineItems, recyclerViewProductCategories,
          binding_seperator1, binding_seperator2, textViewProductCategoryTitle, textViewSizeTitle);
    }
    // For example, if recyclerViewLineItems were absent, id still holds its value and the message
    // ends in id/recyclerViewLineItems.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
