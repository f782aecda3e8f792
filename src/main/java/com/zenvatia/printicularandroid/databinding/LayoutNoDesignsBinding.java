/*
 * Wraps a layout whose root is a single TextView, giving callers that view typed as TextView.
 * inflate hands its result to bind, which checks for null and casts.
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
 * Typed reference for R.layout.layout_no_designs: the "no designs" message, the root only.
 */
public final class LayoutNoDesignsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LayoutNoDesignsBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoDesignsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoDesignsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; addView below runs just when attachToParent is
    // true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_no_designs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoDesignsBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView instead of producing a binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other view type makes this cast throw ClassCastException.
    return new LayoutNoDesignsBinding((TextView) rootView);
  }
}
