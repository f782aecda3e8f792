/*
 * Binds the fragment_card_selection tree, a ScrollView root, into one field per looked-up view and
 * two nested bindings for included layouts. inflate builds the tree and passes it to bind. bind
 * resolves fifteen ids in a fixed order, wrapping the two include roots with their own bind calls
 * as it goes. The first id that cannot be found ends the search and throws with that id's resource
 * name, so a binding is only ever built with every field filled. The fields never change after
 * construction.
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

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.fragment_card_selection: the photo under the chosen design (constraintLayout holds photo, frame and shadow), quantity, products, designs and save.
 */
public final class FragmentCardSelectionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as plain View, so only View methods are reachable on it without a cast.
   */
  @NonNull
  public final View backgroundShadow;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final TextView btnRotate;

  @NonNull
  public final Button buttonPositive;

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

  /**
   * Built by LayoutNoDesignsBinding.bind on the view found under R.id.layout_no_designs. The
   * included layout's own children are reached through this object, not through fields of this
   * class.
   */
  @NonNull
  public final LayoutNoDesignsBinding layoutNoDesigns;

  /**
   * Built the same way from the view under R.id.layout_retry_cards, by
   * LayoutRetryCardsBinding.bind.
   */
  @NonNull
  public final LayoutRetryCardsBinding layoutRetryCards;

  @NonNull
  public final RecyclerView recyclerViewDesignSelection;

  @NonNull
  public final RecyclerView recyclerViewProductSelection;

  @NonNull
  public final TextView textViewDesignSelectionTitle;

  @NonNull
  public final TextView textViewProductSelectionTitle;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView tvQuantity;

  /**
   * Arguments are positional, and six of them are TextViews, so two of those swapped in the call
   * from bind would still compile while wiring the wrong views.
   */
  private FragmentCardSelectionBinding(@NonNull ScrollView rootView, @NonNull View backgroundShadow, @NonNull TextView btnReset, @NonNull TextView btnRotate, @NonNull Button buttonPositive, @NonNull ConstraintLayout constraintLayout, @NonNull ImageButton ibMinus, @NonNull ImageButton ibPlus, @NonNull ImageView ivFrame, @NonNull ImageView ivPhoto, @NonNull LayoutNoDesignsBinding layoutNoDesigns, @NonNull LayoutRetryCardsBinding layoutRetryCards, @NonNull RecyclerView recyclerViewDesignSelection, @NonNull RecyclerView recyclerViewProductSelection, @NonNull TextView textViewDesignSelectionTitle, @NonNull TextView textViewProductSelectionTitle, @NonNull TextView textViewTitle, @NonNull TextView tvQuantity) {
    this.rootView = rootView;
    this.backgroundShadow = backgroundShadow;
    this.btnReset = btnReset;
    this.btnRotate = btnRotate;
    this.buttonPositive = buttonPositive;
    this.constraintLayout = constraintLayout;
    this.ibMinus = ibMinus;
    this.ibPlus = ibPlus;
    this.ivFrame = ivFrame;
    this.ivPhoto = ivPhoto;
    this.layoutNoDesigns = layoutNoDesigns;
    this.layoutRetryCards = layoutRetryCards;
    this.recyclerViewDesignSelection = recyclerViewDesignSelection;
    this.recyclerViewProductSelection = recyclerViewProductSelection;
    this.textViewDesignSelectionTitle = textViewDesignSelectionTitle;
    this.textViewProductSelectionTitle = textViewProductSelectionTitle;
    this.textViewTitle = textViewTitle;
    this.tvQuantity = tvQuantity;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCardSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent but not attached, which keeps the parent's layout
    // params and still returns the ScrollView itself for bind to cast.
    View root = inflater.inflate(R.layout.fragment_card_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so when a null result breaks out of the block, id still
    // names the missing view. For example, if the plus button is absent, id holds R.id.ibPlus at
    // the break, and the nine views found before it are dropped.
    missingId: {
      id = R.id.background_shadow;
      View backgroundShadow = ViewBindings.findChildViewById(rootView, id);
      if (backgroundShadow == null) {
        break missingId;
      }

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

      id = R.id.layout_no_designs;
      // An include is looked up as a plain View, since only its id is checked here; its own
      // children are checked by the nested bind on the next line.
      View layoutNoDesigns = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoDesigns == null) {
        break missingId;
      }
      // If the included layout lacks one of its own required children, this nested bind throws its
      // own error naming that child's id rather than R.id.layout_no_designs, and the lookups after
      // it never run.
      LayoutNoDesignsBinding binding_layoutNoDesigns = LayoutNoDesignsBinding.bind(layoutNoDesigns);

      id = R.id.layout_retry_cards;
      View layoutRetryCards = ViewBindings.findChildViewById(rootView, id);
      if (layoutRetryCards == null) {
        break missingId;
      }
      // As with the first include, a failure inside this nested bind stops the remaining lookups
      // before the RecyclerViews are checked.
      LayoutRetryCardsBinding binding_layoutRetryCards = LayoutRetryCardsBinding.bind(layoutRetryCards);

      id = R.id.recycler_view_design_selection;
      RecyclerView recyclerViewDesignSelection = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDesignSelection == null) {
        break missingId;
      }

      id = R.id.recycler_view_product_selection;
      RecyclerView recyclerViewProductSelection = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProductSelection == null) {
        break missingId;
      }

      id = R.id.text_view_design_selection_title;
      TextView textViewDesignSelectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDesignSelectionTitle == null) {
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

      // Reached only after every lookup and both nested binds succeeded; the root must be a
      // ScrollView or the cast throws ClassCastException.
      return new FragmentCardSelectionBinding((ScrollView) rootView, backgroundShadow, btnReset, btnRotate, buttonPositive, constraintLayout, ibMinus, ibPlus, ivFrame, ivPhoto, binding_layoutNoDesigns, binding_layoutRetryCards, recyclerViewDesignSelection, recyclerViewProductSelection, textViewDesignSelectionTitle, textViewProductSelectionTitle, textViewTitle, tvQuantity);
    }
    // The message carries the resource name of the first missing id, such as the package:id/ibPlus
    // form in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
