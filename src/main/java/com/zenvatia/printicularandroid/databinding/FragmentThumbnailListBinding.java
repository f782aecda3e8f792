/*
 * Binds a layout whose FrameLayout root wraps a single RecyclerView. inflate builds the tree and
 * passes the root to bind. bind resolves recycler_view_thumbnails and either returns the binding
 * or throws a NullPointerException carrying that id's resource name.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.fragment_thumbnail_list: the kiosk order's photo grid.
 */
public final class FragmentThumbnailListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewThumbnails;

  private FragmentThumbnailListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerViewThumbnails) {
    this.rootView = rootView;
    this.recyclerViewThumbnails = recyclerViewThumbnails;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThumbnailListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThumbnailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_thumbnail_list, parent, false);
    // Attaching requires a non-null parent; with attachToParent false the caller is responsible
    // for adding getRoot to the hierarchy.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThumbnailListBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the labeled block has a single exit: a null RecyclerView breaks to the
    // throw, so the message can only ever name recycler_view_thumbnails.
    missingId: {
      id = R.id.recycler_view_thumbnails;
      RecyclerView recyclerViewThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewThumbnails == null) {
        break missingId;
      }

      // Binding succeeds only when the root is a FrameLayout; any other root type fails on this
      // cast.
      return new FragmentThumbnailListBinding((FrameLayout) rootView, recyclerViewThumbnails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
