/*
 * Wraps a Toolbar-rooted layout holding a sort Spinner. bind looks up only the spinner; the
 * sortToolbar field reuses the root, so it is the same object getRoot returns.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.layout_toolbar_sort: the toolbar (the root) with the sort spinner.
 */
public final class LayoutToolbarSortBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  /**
   * Set from the cast root in bind, not from an id lookup.
   */
  @NonNull
  public final Toolbar sortToolbar;

  @NonNull
  public final Spinner spinnerSortOrder;

  private LayoutToolbarSortBinding(@NonNull Toolbar rootView, @NonNull Toolbar sortToolbar, @NonNull Spinner spinnerSortOrder) {
    this.rootView = rootView;
    this.sortToolbar = sortToolbar;
    this.spinnerSortOrder = spinnerSortOrder;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the Toolbar itself; when attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.layout_toolbar_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarSortBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A missing spinner_sort_order sends control to the throw with id still set to it; a view of
      // another type under this id fails the Spinner assignment with ClassCastException.
      id = R.id.spinner_sort_order;
      Spinner spinnerSortOrder = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSortOrder == null) {
        break missingId;
      }

      // Both Toolbar arguments are the same cast root; a root of another type throws
      // ClassCastException.
      return new LayoutToolbarSortBinding((Toolbar) rootView, (Toolbar) rootView, spinnerSortOrder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
