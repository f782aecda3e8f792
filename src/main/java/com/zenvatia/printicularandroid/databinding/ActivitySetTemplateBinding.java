/*
 * Connects the template-editing layout to typed fields. These are three buttons, a CardView, a
 * ConstraintLayout, a template image and an overlay image, the message field with its input
 * layout, a RecyclerView and the toolbar binding. inflate turns R.layout.activity_set_template
 * into a view tree and passes its root to bind. bind checks eleven child ids in alphabetical
 * order. It returns an instance only when all of them were found, and otherwise throws with the
 * name of the first one missing.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.ui.EditTextBackEvent;

/**
 * A view binding for the layout file activity_set_template.xml.
 */
public final class ActivitySetTemplateBinding implements ViewBinding {
  /**
   * Cast from bind's argument, so the layout root has to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddMessage;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnRotate;

  @NonNull
  public final CardView cardWrapper;

  @NonNull
  public final ConstraintLayout frameImages;

  @NonNull
  public final ImageView imgOverlay;

  @NonNull
  public final ImageView imgTemplate;

  @NonNull
  public final TextInputLayout layoutMessage;

  /**
   * Binding object for the toolbar, not the toolbar's view; bind constructs it from the view it
   * finds.
   */
  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView rvTemplates;

  /**
   * Typed as EditTextBackEvent rather than a plain EditText, so callers reach that class's members
   * without casting.
   */
  @NonNull
  public final EditTextBackEvent txtMessage;

  private ActivitySetTemplateBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddMessage,
      @NonNull Button btnReset, @NonNull Button btnRotate, @NonNull CardView cardWrapper,
      @NonNull ConstraintLayout frameImages, @NonNull ImageView imgOverlay,
      @NonNull ImageView imgTemplate, @NonNull TextInputLayout layoutMessage,
      @NonNull LayoutToolbarBinding layoutToolbar, @NonNull RecyclerView rvTemplates,
      @NonNull EditTextBackEvent txtMessage) {
    this.rootView = rootView;
    this.btnAddMessage = btnAddMessage;
    this.btnReset = btnReset;
    this.btnRotate = btnRotate;
    this.cardWrapper = cardWrapper;
    this.frameImages = frameImages;
    this.imgOverlay = imgOverlay;
    this.imgTemplate = imgTemplate;
    this.layoutMessage = layoutMessage;
    this.layoutToolbar = layoutToolbar;
    this.rvTemplates = rvTemplates;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is never forwarded, so the returned view is always the layout root that bind
    // expects.
    View root = inflater.inflate(R.layout.activity_set_template, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetTemplateBinding bind(@NonNull View rootView) {
    // Survives the labeled block so the failure path knows which lookup broke out.
    int id;
    // The only way past this block without returning is a break, which means a required view was
    // missing.
    missingId: {
      id = R.id.btn_add_message;
      Button btnAddMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMessage == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_rotate;
      Button btnRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnRotate == null) {
        break missingId;
      }

      id = R.id.card_wrapper;
      CardView cardWrapper = ViewBindings.findChildViewById(rootView, id);
      if (cardWrapper == null) {
        break missingId;
      }

      id = R.id.frame_images;
      ConstraintLayout frameImages = ViewBindings.findChildViewById(rootView, id);
      if (frameImages == null) {
        break missingId;
      }

      id = R.id.img_overlay;
      ImageView imgOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imgOverlay == null) {
        break missingId;
      }

      id = R.id.img_template;
      ImageView imgTemplate = ViewBindings.findChildViewById(rootView, id);
      if (imgTemplate == null) {
        break missingId;
      }

      id = R.id.layout_message;
      TextInputLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      // Held as a View until it is wrapped on the next line.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Built right after its view is found and before rv_templates and txt_message are checked.
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.rv_templates;
      RecyclerView rvTemplates = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplates == null) {
        break missingId;
      }

      id = R.id.txt_message;
      // findChildViewById returns a generic type, so the view under txt_message is cast to
      // EditTextBackEvent at this assignment. A view of another type fails here with a
      // ClassCastException instead of breaking out.
      EditTextBackEvent txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, and the toolbar's binding is passed
      // rather than its raw view.
      return new ActivitySetTemplateBinding((LinearLayout) rootView, btnAddMessage, btnReset,
          btnRotate, cardWrapper, frameImages, imgOverlay, imgTemplate, layoutMessage,
          binding_layoutToolbar, rvTemplates, txtMessage);
    }
    // Example: if btn_rotate is absent, the lookups for btn_add_message and btn_reset succeed, id
    // is left at btn_rotate, and the exception names that id in full.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
