/*
 * Holds typed references to a thumbnail cell's root, its two image views and its name text, so
 * callers skip repeated findViewById calls. Both inflate overloads end in bind, which resolves
 * every child once and throws if any is missing.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.item_thumbnail, one cell of a photo or product grid.
 */
public final class ItemThumbnailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageViewThumbnail;

  @NonNull
  public final ImageView ivTick;

  @NonNull
  public final TextView textViewName;

  private ItemThumbnailBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageViewThumbnail,
      @NonNull ImageView ivTick, @NonNull TextView textViewName) {
    this.rootView = rootView;
    this.imageViewThumbnail = imageViewThumbnail;
    this.ivTick = ivTick;
    this.textViewName = textViewName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the cell rather than the parent; the parent still
    // supplies layout params, and with attachToParent true it must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThumbnailBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view: with
    // iv_tick absent, id is R.id.iv_tick when the throw below runs.
    missingId: {
      id = R.id.image_view_thumbnail;
      ImageView imageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_tick;
      ImageView ivTick = ViewBindings.findChildViewById(rootView, id);
      if (ivTick == null) {
        break missingId;
      }

      id = R.id.text_view_name;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new ItemThumbnailBinding((FrameLayout) rootView, imageViewThumbnail, ivTick,
          textViewName);
    }
    // getResourceName yields the package:type/entry form, so the message ends in id/iv_tick for
    // that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
