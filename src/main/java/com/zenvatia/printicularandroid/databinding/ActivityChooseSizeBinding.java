/*
 * Holds typed references to the views of the activity_choose_size layout. inflate builds the view
 * tree and hands its root to bind. bind looks up each required child by id, wraps included layouts
 * in their own binding objects and then calls the private constructor. A missing view ends in a
 * NullPointerException that names the absent id, so callers get either a fully populated binding
 * or none.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvatia.printicularandroid.R;

/**
 * A view binding for the layout file activity_choose_size.xml.
 */
public final class ActivityChooseSizeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Binding for the included toolbar layout, built from that include's root view.
   */
  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final ButtonPickUpBinding rlContinueBtn;

  @NonNull
  public final RecyclerView rvPhotos;

  @NonNull
  public final View viewShadow;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityChooseSizeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LayoutToolbarBinding layoutToolbar,
      @NonNull ButtonPickUpBinding rlContinueBtn, @NonNull RecyclerView rvPhotos,
      @NonNull View viewShadow) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.layoutToolbar = layoutToolbar;
    this.rlContinueBtn = rlContinueBtn;
    this.rvPhotos = rvPhotos;
    this.viewShadow = viewShadow;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to resolve the root's layout parameters
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attaching is wanted, so the returned
    // root is the layout's own view and bind searches inside it. The root is added to parent
    // afterward, and passing true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_choose_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseSizeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so a failed lookup breaks out of this block with id still
    // holding the view that was not found. Views are checked in this fixed order, and only the
    // first missing one is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The nested bind checks the children of the included view and can throw for ids inside the
      // toolbar layout.
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.rlContinueBtn;
      View rlContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (rlContinueBtn == null) {
        break missingId;
      }
      ButtonPickUpBinding binding_rlContinueBtn = ButtonPickUpBinding.bind(rlContinueBtn);

      id = R.id.rvPhotos;
      RecyclerView rvPhotos = ViewBindings.findChildViewById(rootView, id);
      if (rvPhotos == null) {
        break missingId;
      }

      id = R.id.view_shadow;
      View viewShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewShadow == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so a layout whose root is another type fails here
      // with ClassCastException.
      return new ActivityChooseSizeBinding((CoordinatorLayout) rootView, appBarLayout,
          binding_layoutToolbar, binding_rlContinueBtn, rvPhotos, viewShadow);
    }
    // getResourceName yields the full "package:type/entry" form, for example a name ending in
    // ":id/rvPhotos".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
