/*
 * Binds a LinearLayout row built from an image, two text-based buttons, a warning text and two
 * nested RecyclerViews. bind checks six ids in this order: button_edit, button_more,
 * image_view_photo, recycler_view_categories, recycler_view_sizes, text_view_warning. The first
 * null ends the block and raises a NullPointerException with that id's name. inflate delegates to
 * bind with the new root.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.item_photo: a cart photo with its sizes, edit, more and categories.
 */
public final class ItemPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as TextView, so the view under button_edit must be a TextView or subclass; otherwise
   * the implicit cast in bind throws ClassCastException.
   */
  @NonNull
  public final TextView buttonEdit;

  @NonNull
  public final TextView buttonMore;

  @NonNull
  public final ImageView imageViewPhoto;

  /**
   * The two RecyclerViews are separate lists inside one row; this binding sets no adapter or
   * layout manager on either of them.
   */
  @NonNull
  public final RecyclerView recyclerViewCategories;

  @NonNull
  public final RecyclerView recyclerViewSizes;

  @NonNull
  public final TextView textViewWarning;

  private ItemPhotoBinding(@NonNull LinearLayout rootView, @NonNull TextView buttonEdit, @NonNull TextView buttonMore, @NonNull ImageView imageViewPhoto, @NonNull RecyclerView recyclerViewCategories, @NonNull RecyclerView recyclerViewSizes, @NonNull TextView textViewWarning) {
    this.rootView = rootView;
    this.buttonEdit = buttonEdit;
    this.buttonMore = buttonMore;
    this.imageViewPhoto = imageViewPhoto;
    this.recyclerViewCategories = recyclerViewCategories;
    this.recyclerViewSizes = recyclerViewSizes;
    this.textViewWarning = textViewWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets six lookups share one failure path. For example, when only
    // recycler_view_sizes is absent, the first four lookups succeed, id becomes
    // R.id.recycler_view_sizes, and the break skips the constructor.
    missingId: {
      id = R.id.button_edit;
      TextView buttonEdit = ViewBindings.findChildViewById(rootView, id);
      if (buttonEdit == null) {
        break missingId;
      }

      id = R.id.button_more;
      TextView buttonMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonMore == null) {
        break missingId;
      }

      // findChildViewById returns a generic type, so assigning the result to ImageView casts
      // implicitly; a view of another class under this id throws ClassCastException rather than
      // taking the null path.
      id = R.id.image_view_photo;
      ImageView imageViewPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPhoto == null) {
        break missingId;
      }

      id = R.id.recycler_view_categories;
      RecyclerView recyclerViewCategories = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCategories == null) {
        break missingId;
      }

      id = R.id.recycler_view_sizes;
      RecyclerView recyclerViewSizes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSizes == null) {
        break missingId;
      }

      id = R.id.text_view_warning;
      TextView textViewWarning = ViewBindings.findChildViewById(rootView, id);
      if (textViewWarning == null) {
        break missingId;
      }

      // Reached only after all six views were found; the root itself must be a LinearLayout for
      // this cast.
      return new ItemPhotoBinding((LinearLayout) rootView, buttonEdit, buttonMore, imageViewPhoto, recyclerViewCategories, recyclerViewSizes, textViewWarning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
