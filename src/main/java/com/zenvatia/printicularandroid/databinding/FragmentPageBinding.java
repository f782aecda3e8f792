/*
 * Wraps the views of the fragment_page layout in one object so callers use typed fields instead of
 * repeated lookups. Both inflate methods inflate the layout and hand its root to bind. bind looks
 * up each required child by ID in a fixed order and stops at the first one absent, throwing with
 * that ID's resource name. If every view is found, bind passes them all to the private
 * constructor. The fields are final, so a binding stays tied to the tree it was built from, and a
 * new tree needs a fresh inflate or bind.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.ui.PlaceholderView;

public final class FragmentPageBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is the same object as clRoot, since bind casts
   * the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnEnable;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final ConstraintLayout clLocalPermissionPlaceholder;

  @NonNull
  public final ConstraintLayout clLoginPlaceholder;

  @NonNull
  public final ConstraintLayout clRetry;

  /**
   * Not a looked-up child: bind assigns the cast root here, so clRoot and getRoot() return one
   * instance.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final ImageView imageViewSourceType;

  @NonNull
  public final RecyclerView rvAlbums;

  @NonNull
  public final RecyclerView rvThumbnails;

  @NonNull
  public final SwipeRefreshLayout swipeToRefreshLayout;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final TextView tvGrantPermission;

  @NonNull
  public final TextView tvGrantPermissionTitle;

  @NonNull
  public final TextView tvLoginMsg;

  @NonNull
  public final TextView tvSourceType;

  /**
   * Typed as the app's own PlaceholderView. bind assigns its lookup straight to this type, so a
   * view with this ID but of another class fails with a ClassCastException in bind.
   */
  @NonNull
  public final PlaceholderView viewNoItems;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null. The parameter order must match the argument list at the end of bind.
   */
  private FragmentPageBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnEnable,
      @NonNull Button btnLogin, @NonNull Button btnRetry,
      @NonNull ConstraintLayout clLocalPermissionPlaceholder,
      @NonNull ConstraintLayout clLoginPlaceholder, @NonNull ConstraintLayout clRetry,
      @NonNull ConstraintLayout clRoot, @NonNull FrameLayout flProgress,
      @NonNull ImageView imageViewSourceType, @NonNull RecyclerView rvAlbums,
      @NonNull RecyclerView rvThumbnails, @NonNull SwipeRefreshLayout swipeToRefreshLayout,
      @NonNull TextView tvErrorMsg, @NonNull TextView tvGrantPermission,
      @NonNull TextView tvGrantPermissionTitle, @NonNull TextView tvLoginMsg,
      @NonNull TextView tvSourceType, @NonNull PlaceholderView viewNoItems) {
    this.rootView = rootView;
    this.btnEnable = btnEnable;
    this.btnLogin = btnLogin;
    this.btnRetry = btnRetry;
    this.clLocalPermissionPlaceholder = clLocalPermissionPlaceholder;
    this.clLoginPlaceholder = clLoginPlaceholder;
    this.clRetry = clRetry;
    this.clRoot = clRoot;
    this.flProgress = flProgress;
    this.imageViewSourceType = imageViewSourceType;
    this.rvAlbums = rvAlbums;
    this.rvThumbnails = rvThumbnails;
    this.swipeToRefreshLayout = swipeToRefreshLayout;
    this.tvErrorMsg = tvErrorMsg;
    this.tvGrantPermission = tvGrantPermission;
    this.tvGrantPermissionTitle = tvGrantPermissionTitle;
    this.tvLoginMsg = tvLoginMsg;
    this.tvSourceType = tvSourceType;
    this.viewNoItems = viewNoItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has nothing to build layout params from. The root's
    // layout_ attributes in the XML are not applied until the caller attaches it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params and the root view itself comes back to be bound. The attach then happens by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_page, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it is the one reported as missing.
    int id;
    // Any break leaves this block and falls through to the throw below. Reaching the return means
    // every required view was found.
    missingId: {
      id = R.id.btn_enable;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the ID.
      Button btnEnable = ViewBindings.findChildViewById(rootView, id);
      if (btnEnable == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.cl_local_permission_placeholder;
      ConstraintLayout clLocalPermissionPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (clLocalPermissionPlaceholder == null) {
        break missingId;
      }

      id = R.id.cl_login_placeholder;
      ConstraintLayout clLoginPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (clLoginPlaceholder == null) {
        break missingId;
      }

      id = R.id.cl_retry;
      ConstraintLayout clRetry = ViewBindings.findChildViewById(rootView, id);
      if (clRetry == null) {
        break missingId;
      }

      // The root is taken by cast, not by lookup. A root that is not a ConstraintLayout fails here
      // with a ClassCastException, after the six earlier lookups have succeeded.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.fl_progress;
      FrameLayout flProgress = ViewBindings.findChildViewById(rootView, id);
      if (flProgress == null) {
        break missingId;
      }

      id = R.id.image_view_source_type;
      ImageView imageViewSourceType = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSourceType == null) {
        break missingId;
      }

      id = R.id.rv_albums;
      RecyclerView rvAlbums = ViewBindings.findChildViewById(rootView, id);
      if (rvAlbums == null) {
        break missingId;
      }

      id = R.id.rv_thumbnails;
      RecyclerView rvThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (rvThumbnails == null) {
        break missingId;
      }

      id = R.id.swipe_to_refresh_layout;
      SwipeRefreshLayout swipeToRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_error_msg;
      TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      id = R.id.tv_grant_permission;
      TextView tvGrantPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantPermission == null) {
        break missingId;
      }

      id = R.id.tv_grant_permission_title;
      TextView tvGrantPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantPermissionTitle == null) {
        break missingId;
      }

      id = R.id.tv_login_msg;
      TextView tvLoginMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginMsg == null) {
        break missingId;
      }

      id = R.id.tv_source_type;
      TextView tvSourceType = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceType == null) {
        break missingId;
      }

      id = R.id.view_no_items;
      PlaceholderView viewNoItems = ViewBindings.findChildViewById(rootView, id);
      if (viewNoItems == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once already cast as clRoot.
      return new FragmentPageBinding((ConstraintLayout) rootView, btnEnable, btnLogin, btnRetry,
          clLocalPermissionPlaceholder, clLoginPlaceholder, clRetry, clRoot, flProgress,
          imageViewSourceType, rvAlbums, rvThumbnails, swipeToRefreshLayout, tvErrorMsg,
          tvGrantPermission, tvGrantPermissionTitle, tvLoginMsg, tvSourceType, viewNoItems);
    }
    // Turns the numeric ID into its resource name for the message. For example, if tv_login_msg
    // were absent, the exception text would end in id/tv_login_msg, and the lookups after it are
    // never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
