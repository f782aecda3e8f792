/*
 * Wraps the inflated bottom_sheet_product_categories tree, whose root FrameLayout is the only view
 * it holds, so binding needs no child lookups. A caller gets an instance either from inflate,
 * which inflates the layout and then hands the result to bind, or from bind on a view that is
 * already inflated. The container is then reached through getRoot.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvatia.printicularandroid.R;

/**
 * Typed reference for R.layout.bottom_sheet_product_categories: the container (with an id) the sheet puts its fragment in.
 */
public final class BottomSheetProductCategoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BottomSheetProductCategoriesBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetProductCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetProductCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but never attached here, so the inflater can take the parent's layout
    // params; attaching happens just below, only when asked, and a true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.bottom_sheet_product_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetProductCategoriesBinding bind(@NonNull View rootView) {
    // A null view fails here with the argument's name; a root that is not a FrameLayout instead
    // throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new BottomSheetProductCategoriesBinding((FrameLayout) rootView);
  }
}
