/*
 * Wraps the inflated store-lookup layout, whose only bound view is its LinearLayout root. Both
 * inflate overloads end in bind, which does no child lookups and simply casts the root.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.layout_finding_store: shown while the nearest store is looked up.
 */
public final class LayoutFindingStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutFindingStoreBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFindingStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFindingStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's own root; attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_finding_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFindingStoreBinding bind(@NonNull View rootView) {
    // Any root other than a LinearLayout makes this cast throw ClassCastException.
    return new LayoutFindingStoreBinding((LinearLayout) rootView);
  }
}
