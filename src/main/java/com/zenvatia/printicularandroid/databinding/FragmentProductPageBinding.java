/*
 * Binds the four views of a FrameLayout-rooted page: a thumbnail RecyclerView, a progress layer, a
 * retry container and its button. inflate creates the view tree and forwards its root to bind.
 * bind resolves btn_retry, cl_retry, fl_progress and rv_thumbnails in that order and stops at the
 * first missing one with a NullPointerException that names it.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.fragment_product_page, the product grid with its retry and progress layers.
 */
public final class FragmentProductPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final ConstraintLayout clRetry;

  /**
   * A FrameLayout nested inside the root FrameLayout; it is a different object from rootView,
   * which is reachable only through getRoot.
   */
  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final RecyclerView rvThumbnails;

  private FragmentProductPageBinding(@NonNull FrameLayout rootView, @NonNull Button btnRetry,
      @NonNull ConstraintLayout clRetry, @NonNull FrameLayout flProgress,
      @NonNull RecyclerView rvThumbnails) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.clRetry = clRetry;
    this.flProgress = flProgress;
    this.rvThumbnails = rvThumbnails;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment; the caller adds getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters here; the explicit addView below does the
    // attaching, so the returned root is always the layout's FrameLayout.
    View root = inflater.inflate(R.layout.fragment_product_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductPageBinding bind(@NonNull View rootView) {
    int id;
    // If any lookup returns null, control breaks to the throw below with id naming that view; only
    // the first missing view is reported, even when several are absent.
    missingId: {
      id = R.id.btn_retry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.cl_retry;
      ConstraintLayout clRetry = ViewBindings.findChildViewById(rootView, id);
      if (clRetry == null) {
        break missingId;
      }

      id = R.id.fl_progress;
      FrameLayout flProgress = ViewBindings.findChildViewById(rootView, id);
      if (flProgress == null) {
        break missingId;
      }

      id = R.id.rv_thumbnails;
      RecyclerView rvThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (rvThumbnails == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout; a root of another type throws ClassCastException here,
      // after all four child lookups have already succeeded.
      return new FragmentProductPageBinding((FrameLayout) rootView, btnRetry, clRetry, flProgress,
          rvThumbnails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
