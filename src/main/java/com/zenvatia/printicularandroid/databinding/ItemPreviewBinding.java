/*
 * Binds a layout that is a single ImageView, returned both as the root and as imageViewPreview.
 * bind rejects a null view, casts it and builds the binding without any id lookup, so a missing id
 * can never be reported.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvatia.printicularandroid.R;

/**
 * Typed reference for R.layout.item_preview, whose root is the preview image itself.
 */
public final class ItemPreviewBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Same instance as rootView; the two fields are two names for one ImageView.
   */
  @NonNull
  public final ImageView imageViewPreview;

  private ItemPreviewBinding(@NonNull ImageView rootView, @NonNull ImageView imageViewPreview) {
    this.rootView = rootView;
    this.imageViewPreview = imageViewPreview;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreviewBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what keeps a null root out of the
    // non-null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the preview image, so it is taken by cast, since a child lookup would not
    // find the root.
    ImageView imageViewPreview = (ImageView) rootView;

    return new ItemPreviewBinding((ImageView) rootView, imageViewPreview);
  }
}
