/*
 * Gives the settings screen typed access to its app icon, the accounts RecyclerView, a
 * SettingsItemView, the terms and privacy text views and a toolbar binding. Both inflate overloads
 * end in bind. bind resolves six ids in alphabetical order of their names and returns only when
 * every one exists, otherwise it throws with the first missing name.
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
import com.zenvatia.printicularandroid.ui.SettingsItemView;

/**
 * Typed references for R.layout.activity_settings: location, photo-source accounts, terms and privacy.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * bind casts its argument to this type, so the layout must have a LinearLayout at its root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView rvAccounts;

  /**
   * Typed as the app's SettingsItemView, so the view found under si_location must be of that class
   * or the assignment in bind fails.
   */
  @NonNull
  public final SettingsItemView siLocation;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvTerms;

  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAppIcon, @NonNull LayoutToolbarBinding layoutToolbar, @NonNull RecyclerView rvAccounts, @NonNull SettingsItemView siLocation, @NonNull TextView tvPrivacy, @NonNull TextView tvTerms) {
    this.rootView = rootView;
    this.ivAppIcon = ivAppIcon;
    this.layoutToolbar = layoutToolbar;
    this.rvAccounts = rvAccounts;
    this.siLocation = siLocation;
    this.tvPrivacy = tvPrivacy;
    this.tvTerms = tvTerms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with neither a parent nor attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that bind receives the layout root itself, then attaches by
    // hand when asked.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Keeps the last id tried so the error path can report it.
    int id;
    missingId: {
      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      // The toolbar is looked up second here because of alphabetical id order, not its position in
      // the layout.
      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Wraps the toolbar view in its own binding before the accounts list is checked.
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.rv_accounts;
      RecyclerView rvAccounts = ViewBindings.findChildViewById(rootView, id);
      if (rvAccounts == null) {
        break missingId;
      }

      id = R.id.si_location;
      SettingsItemView siLocation = ViewBindings.findChildViewById(rootView, id);
      if (siLocation == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      // Every field is non-null here, since a null result at any step would have left the block.
      return new ActivitySettingsBinding((LinearLayout) rootView, ivAppIcon, binding_layoutToolbar, rvAccounts, siLocation, tvPrivacy, tvTerms);
    }
    // Example: if only tv_terms is missing, the first five lookups succeed, id ends as tv_terms,
    // and the message gives its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
