/*
 * Wraps a layout whose root is a single TextView, exposed through getRoot with that type. Both
 * inflate overloads pass the inflated root to bind, which casts it without looking up any
 * children.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.layout_no_original_store: the reorder's store is gone.
 */
public final class LayoutNoOriginalStoreBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LayoutNoOriginalStoreBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoOriginalStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoOriginalStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated TextView as the return value; attaching, if asked, happens
    // next and requires a parent.
    View root = inflater.inflate(R.layout.layout_no_original_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoOriginalStoreBinding bind(@NonNull View rootView) {
    // A root of any other view type throws ClassCastException here.
    return new LayoutNoOriginalStoreBinding((TextView) rootView);
  }
}
