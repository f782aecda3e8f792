/*
 * Binds the my-orders layout, whose only required child is the included toolbar. inflate builds
 * the tree, and bind finds that include and wraps it in a LayoutToolbarSortBinding before storing
 * it next to the root.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.activity_my_orders: the sort toolbar above the order list fragment.
 */
public final class ActivityMyOrdersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a LayoutToolbarSortBinding, although the include uses the same layout_toolbar id that
   * other screens bind as LayoutToolbarBinding.
   */
  @NonNull
  public final LayoutToolbarSortBinding layoutToolbar;

  private ActivityMyOrdersBinding(@NonNull LinearLayout rootView, @NonNull LayoutToolbarSortBinding layoutToolbar) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_my_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyOrdersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, a missing-view exception from this method always names
      // layout_toolbar; a root that is not a LinearLayout fails at the cast instead, with
      // ClassCastException.
      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarSortBinding binding_layoutToolbar = LayoutToolbarSortBinding.bind(layoutToolbar);

      return new ActivityMyOrdersBinding((LinearLayout) rootView, binding_layoutToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
