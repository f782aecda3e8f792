/*
 * Holds a final reference to each of the thirteen views under a ScrollView root, so callers look
 * each one up only once. There are two entry points. inflate builds the layout and hands its root
 * to bind, or a caller can pass an already inflated view straight to bind. bind resolves the ids
 * in a fixed order and either returns a complete binding or throws for the first id it cannot
 * find. All fields are final and non-null after construction, so a binding stays tied to the view
 * tree it was made from.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.screen.cropping.CanvasOverlayView;
import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.fragment_product_category: the photo placed in the product (constraintLayout holds the photo, frame and canvas overlay), quantity, products and save.
 */
public final class FragmentProductCategoryBinding implements ViewBinding {
  /**
   * The layout's top view; kept private and exposed through getRoot, which returns it typed as
   * ScrollView rather than plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final TextView btnRotate;

  @NonNull
  public final Button buttonPositive;

  /**
   * Custom view from the cropping package; like every field here it is resolved by id in bind and
   * is already checked non-null when the constructor runs.
   */
  @NonNull
  public final CanvasOverlayView canvasOverlay;

  /**
   * Here constraintLayout is a descendant found by id under the ScrollView, not the root itself,
   * so bind looks it up like the other views.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageButton ibMinus;

  @NonNull
  public final ImageButton ibPlus;

  @NonNull
  public final ImageView ivFrame;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final RecyclerView recyclerViewProductSelection;

  @NonNull
  public final TextView textViewProductSelectionTitle;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView tvQuantity;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null; the constructor just stores them.
   */
  private FragmentProductCategoryBinding(@NonNull ScrollView rootView, @NonNull TextView btnReset, @NonNull TextView btnRotate, @NonNull Button buttonPositive, @NonNull CanvasOverlayView canvasOverlay, @NonNull ConstraintLayout constraintLayout, @NonNull ImageButton ibMinus, @NonNull ImageButton ibPlus, @NonNull ImageView ivFrame, @NonNull ImageView ivPhoto, @NonNull RecyclerView recyclerViewProductSelection, @NonNull TextView textViewProductSelectionTitle, @NonNull TextView textViewTitle, @NonNull TextView tvQuantity) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.btnRotate = btnRotate;
    this.buttonPositive = buttonPositive;
    this.canvasOverlay = canvasOverlay;
    this.constraintLayout = constraintLayout;
    this.ibMinus = ibMinus;
    this.ibPlus = ibPlus;
    this.ivFrame = ivFrame;
    this.ivPhoto = ivPhoto;
    this.recyclerViewProductSelection = recyclerViewProductSelection;
    this.textViewProductSelectionTitle = textViewProductSelectionTitle;
    this.textViewTitle = textViewTitle;
    this.tvQuantity = tvQuantity;
  }

  /**
   * Overrides the ViewBinding method with a narrower return type, so callers get a ScrollView
   * without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout attributes are not turned
    // into parameters for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to LayoutInflater so the parent only supplies layout parameters;
    // attaching is done below by hand, which keeps bind receiving the layout's own root instead of
    // the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_product_category, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required view below rootView and returns a binding, or throws
   * NullPointerException naming the first absent id; rootView must also be a ScrollView or the
   * final cast throws ClassCastException.
   */
  @NonNull
  public static FragmentProductCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks to the error path below and skips the return, while
    // id still holds the id that failed. Example: if btn_reset and btn_rotate resolve but
    // button_positive does not, id is R.id.button_positive at the break.
    missingId: {
      // Each id is stored before its lookup so the error path can report it;
      // ViewBindings.findChildViewById searches the root's children and their subtrees, not the
      // root itself.
      id = R.id.btn_reset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_rotate;
      TextView btnRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnRotate == null) {
        break missingId;
      }

      id = R.id.button_positive;
      Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.canvas_overlay;
      CanvasOverlayView canvasOverlay = ViewBindings.findChildViewById(rootView, id);
      if (canvasOverlay == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.ibMinus;
      ImageButton ibMinus = ViewBindings.findChildViewById(rootView, id);
      if (ibMinus == null) {
        break missingId;
      }

      id = R.id.ibPlus;
      ImageButton ibPlus = ViewBindings.findChildViewById(rootView, id);
      if (ibPlus == null) {
        break missingId;
      }

      id = R.id.ivFrame;
      ImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFrame == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.recycler_view_product_selection;
      RecyclerView recyclerViewProductSelection = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProductSelection == null) {
        break missingId;
      }

      id = R.id.text_view_product_selection_title;
      TextView textViewProductSelectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductSelectionTitle == null) {
        break missingId;
      }

      id = R.id.text_view_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.tvQuantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast of rootView to ScrollView is
      // where a layout with another root type would fail.
      return new FragmentProductCategoryBinding((ScrollView) rootView, btnReset, btnRotate, buttonPositive, canvasOverlay, constraintLayout, ibMinus, ibPlus, ivFrame, ivPhoto, recyclerViewProductSelection, textViewProductSelectionTitle, textViewTitle, tvQuantity);
    }
    // getResourceName turns the int id into its full resource name for a readable message; the
    // local variable can share the block label's name because Java keeps labels and variables
    // apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
