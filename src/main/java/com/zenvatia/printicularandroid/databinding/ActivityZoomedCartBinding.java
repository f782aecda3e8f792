/*
 * Connects the zoomed-cart layout to typed fields: a cart-specific toolbar binding, a RecyclerView
 * of cart images, an image counter and a long description. inflate expands
 * R.layout.activity_zoomed_cart and passes its root to bind. bind resolves four ids in
 * alphabetical order and returns only when all of them exist, otherwise it throws with the name of
 * the first missing one.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.activity_zoomed_cart: the paged cart photos, the counter and a gift description.
 */
public final class ActivityZoomedCartBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so the layout must start with one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the other screens' toolbars, this is a LayoutToolbarCartBinding, built by that class's
   * bind from the view under layout_toolbar.
   */
  @NonNull
  public final LayoutToolbarCartBinding layoutToolbar;

  @NonNull
  public final RecyclerView rvCartZoomedImage;

  @NonNull
  public final TextView textViewLongDescription;

  @NonNull
  public final TextView tvCartZoomedImageCounter;

  private ActivityZoomedCartBinding(@NonNull LinearLayout rootView, @NonNull LayoutToolbarCartBinding layoutToolbar, @NonNull RecyclerView rvCartZoomedImage, @NonNull TextView textViewLongDescription, @NonNull TextView tvCartZoomedImageCounter) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
    this.rvCartZoomedImage = rvCartZoomedImage;
    this.textViewLongDescription = textViewLongDescription;
    this.tvCartZoomedImageCounter = tvCartZoomedImageCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoomedCartBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoomedCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching keeps the returned view equal to the layout root that bind needs. A true
    // attachToParent requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_zoomed_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoomedCartBinding bind(@NonNull View rootView) {
    // Keeps the id that was being checked when a lookup failed.
    int id;
    missingId: {
      // The toolbar is checked first because of alphabetical id order.
      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Built before the image list, counter and description are checked.
      LayoutToolbarCartBinding binding_layoutToolbar = LayoutToolbarCartBinding.bind(layoutToolbar);

      id = R.id.rv_cart_zoomed_image;
      RecyclerView rvCartZoomedImage = ViewBindings.findChildViewById(rootView, id);
      if (rvCartZoomedImage == null) {
        break missingId;
      }

      id = R.id.text_view_long_description;
      TextView textViewLongDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewLongDescription == null) {
        break missingId;
      }

      id = R.id.tv_cart_zoomed_image_counter;
      TextView tvCartZoomedImageCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCartZoomedImageCounter == null) {
        break missingId;
      }

      // Reached only when all four lookups found their views.
      return new ActivityZoomedCartBinding((LinearLayout) rootView, binding_layoutToolbar, rvCartZoomedImage, textViewLongDescription, tvCartZoomedImageCounter);
    }
    // Example: if tv_cart_zoomed_image_counter is missing, the first three lookups succeed, id is
    // left at that id, and the exception names it in full.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
