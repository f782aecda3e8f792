/*
 * Holds typed references to the views of the activity_place_order_new layout: an app bar, a coupon
 * button, a scroll view, seven FragmentContainerView slots and four included layouts that get
 * their own nested bindings. inflate builds the tree and passes its root to bind. bind finds all
 * fifteen required children by id in a fixed order before calling the private constructor. If any
 * child is absent, bind throws a NullPointerException naming the first missing id, so a returned
 * binding always has every field set.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvatia.printicularandroid.R;

/**
 * A view binding for the layout file activity_place_order_new.xml.
 */
public final class ActivityPlaceOrderNewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. It is distinct from the constraintLayout
   * field, which is a child found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button btnAddCoupon;

  /**
   * Found under the id constraint_layout_, whose name differs from this field's.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Nested binding for the include with id fl_receive_sms.
   */
  @NonNull
  public final LayoutReceiveSmsBinding flReceiveSms;

  /**
   * This and the following container fields only expose the container views; nothing here adds a
   * fragment to them.
   */
  @NonNull
  public final FragmentContainerView fragmentOrderItemInfo;

  @NonNull
  public final FragmentContainerView fragmentPaymentInfo;

  @NonNull
  public final FragmentContainerView fragmentPlaceOrderBasicInfo;

  @NonNull
  public final FragmentContainerView fragmentPlaceOrderDeliveryInfo;

  @NonNull
  public final FragmentContainerView fragmentStoreInfo;

  @NonNull
  public final FragmentContainerView fragmentThumbnail;

  @NonNull
  public final FragmentContainerView fragmentUpsell;

  /**
   * Nested binding for the include with id layout_check_box_terms_and_conditions.
   */
  @NonNull
  public final LayoutTermsAndConditionsWithButtonBinding layoutCheckBoxTermsAndConditions;

  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final ScrollView scrollViewPlaceOrder;

  @NonNull
  public final LayoutSeparatorBinding separator1;

  /**
   * Private, so instances come only from bind, with every argument already found.
   */
  private ActivityPlaceOrderNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button btnAddCoupon,
      @NonNull ConstraintLayout constraintLayout, @NonNull LayoutReceiveSmsBinding flReceiveSms,
      @NonNull FragmentContainerView fragmentOrderItemInfo,
      @NonNull FragmentContainerView fragmentPaymentInfo,
      @NonNull FragmentContainerView fragmentPlaceOrderBasicInfo,
      @NonNull FragmentContainerView fragmentPlaceOrderDeliveryInfo,
      @NonNull FragmentContainerView fragmentStoreInfo,
      @NonNull FragmentContainerView fragmentThumbnail, @NonNull FragmentContainerView fragmentUpsell,
      @NonNull LayoutTermsAndConditionsWithButtonBinding layoutCheckBoxTermsAndConditions,
      @NonNull LayoutToolbarBinding layoutToolbar, @NonNull ScrollView scrollViewPlaceOrder,
      @NonNull LayoutSeparatorBinding separator1) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnAddCoupon = btnAddCoupon;
    this.constraintLayout = constraintLayout;
    this.flReceiveSms = flReceiveSms;
    this.fragmentOrderItemInfo = fragmentOrderItemInfo;
    this.fragmentPaymentInfo = fragmentPaymentInfo;
    this.fragmentPlaceOrderBasicInfo = fragmentPlaceOrderBasicInfo;
    this.fragmentPlaceOrderDeliveryInfo = fragmentPlaceOrderDeliveryInfo;
    this.fragmentStoreInfo = fragmentStoreInfo;
    this.fragmentThumbnail = fragmentThumbnail;
    this.fragmentUpsell = fragmentUpsell;
    this.layoutCheckBoxTermsAndConditions = layoutCheckBoxTermsAndConditions;
    this.layoutToolbar = layoutToolbar;
    this.scrollViewPlaceOrder = scrollViewPlaceOrder;
    this.separator1 = separator1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaceOrderNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the caller must place getRoot() in a view hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaceOrderNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the root stays the layout's own view for
    // bind. Attaching happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_place_order_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaceOrderNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before its lookup, so a break leaves id at the view that was not
    // found, and the code after this block reports it.
    missingId: {
      // This layout uses the id app_bar_layout, not the appBarLayout id used by the choose-size
      // layout.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_add_coupon;
      Button btnAddCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCoupon == null) {
        break missingId;
      }

      id = R.id.constraint_layout_;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.fl_receive_sms;
      View flReceiveSms = ViewBindings.findChildViewById(rootView, id);
      if (flReceiveSms == null) {
        break missingId;
      }
      // Binding an include also checks the children of that included layout, so a failure can come
      // from the nested bind rather than from this block.
      LayoutReceiveSmsBinding binding_flReceiveSms = LayoutReceiveSmsBinding.bind(flReceiveSms);

      id = R.id.fragment_order_item_info;
      // The null check only covers absence. A view of another type under this id makes the typed
      // assignment throw ClassCastException instead.
      FragmentContainerView fragmentOrderItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOrderItemInfo == null) {
        break missingId;
      }

      id = R.id.fragment_payment_info;
      FragmentContainerView fragmentPaymentInfo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPaymentInfo == null) {
        break missingId;
      }

      id = R.id.fragment_place_order_basic_info;
      FragmentContainerView fragmentPlaceOrderBasicInfo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceOrderBasicInfo == null) {
        break missingId;
      }

      id = R.id.fragment_place_order_delivery_info;
      FragmentContainerView fragmentPlaceOrderDeliveryInfo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceOrderDeliveryInfo == null) {
        break missingId;
      }

      id = R.id.fragment_store_info;
      FragmentContainerView fragmentStoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStoreInfo == null) {
        break missingId;
      }

      id = R.id.fragment_thumbnail;
      FragmentContainerView fragmentThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (fragmentThumbnail == null) {
        break missingId;
      }

      id = R.id.fragment_upsell;
      FragmentContainerView fragmentUpsell = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUpsell == null) {
        break missingId;
      }

      id = R.id.layout_check_box_terms_and_conditions;
      View layoutCheckBoxTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckBoxTermsAndConditions == null) {
        break missingId;
      }
      // The terms include is checked by its own bind, in the same way as the receive-SMS include
      // above.
      LayoutTermsAndConditionsWithButtonBinding binding_layoutCheckBoxTermsAndConditions = LayoutTermsAndConditionsWithButtonBinding.bind(layoutCheckBoxTermsAndConditions);

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.scroll_view_place_order;
      // Typed as ScrollView, so the view under scroll_view_place_order must be a ScrollView or a
      // subclass of it.
      ScrollView scrollViewPlaceOrder = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewPlaceOrder == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }
      LayoutSeparatorBinding binding_separator1 = LayoutSeparatorBinding.bind(separator1);

      // Arguments follow the constructor's order. The root must be a ConstraintLayout, or the cast
      // throws ClassCastException.
      return new ActivityPlaceOrderNewBinding((ConstraintLayout) rootView, appBarLayout,
          btnAddCoupon, constraintLayout, binding_flReceiveSms, fragmentOrderItemInfo,
          fragmentPaymentInfo, fragmentPlaceOrderBasicInfo, fragmentPlaceOrderDeliveryInfo,
          fragmentStoreInfo, fragmentThumbnail, fragmentUpsell, binding_layoutCheckBoxTermsAndConditions,
          binding_layoutToolbar, scrollViewPlaceOrder, binding_separator1);
    }
    // Turns the saved id back into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
