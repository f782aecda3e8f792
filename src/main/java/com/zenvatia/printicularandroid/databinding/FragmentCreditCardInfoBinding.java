/*
 * Holds typed references to the views of the fragment_credit_card_info layout, including the
 * Stripe CardInputWidget, a remember-card switch and a nested separator binding. inflate creates
 * the view tree and passes the root to bind. bind resolves ten required children by id in a fixed
 * order and then calls the private constructor. A child that cannot be found makes bind throw a
 * NullPointerException naming the first missing id, so a partly filled binding is never returned.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stripe.android.view.CardInputWidget;
import com.zenvatia.printicularandroid.R;

/**
 * A view binding for the layout file fragment_credit_card_info.xml.
 */
public final class FragmentCreditCardInfoBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; bind casts it to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPaymentOptionContent;

  /**
   * Typed as TextView despite its name, so only TextView members are available without a cast.
   */
  @NonNull
  public final TextView btnScanCard;

  /**
   * Card entry widget from the Stripe Android library, looked up by the id card_input_widget.
   */
  @NonNull
  public final CardInputWidget cardInputWidget;

  @NonNull
  public final ImageView ivRemoveCard;

  @NonNull
  public final ImageView ivSavedCardIcon;

  /**
   * Nested binding for the included separator layout with id separator2.
   */
  @NonNull
  public final LayoutSeparatorBinding separator2;

  /**
   * SwitchCompat comes from AppCompat, so a plain Switch under this id would make the typed lookup
   * throw ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchRememberCard;

  @NonNull
  public final TextView tvMaskedCardNumber;

  @NonNull
  public final TextView tvPaymentOptionHeader;

  @NonNull
  public final TextView tvRememberCard;

  /**
   * Private, so instances come only from bind, once all ten children are found.
   */
  private FragmentCreditCardInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPaymentOptionContent, @NonNull TextView btnScanCard,
      @NonNull CardInputWidget cardInputWidget, @NonNull ImageView ivRemoveCard,
      @NonNull ImageView ivSavedCardIcon, @NonNull LayoutSeparatorBinding separator2,
      @NonNull SwitchCompat switchRememberCard, @NonNull TextView tvMaskedCardNumber,
      @NonNull TextView tvPaymentOptionHeader, @NonNull TextView tvRememberCard) {
    this.rootView = rootView;
    this.btnPaymentOptionContent = btnPaymentOptionContent;
    this.btnScanCard = btnScanCard;
    this.cardInputWidget = cardInputWidget;
    this.ivRemoveCard = ivRemoveCard;
    this.ivSavedCardIcon = ivSavedCardIcon;
    this.separator2 = separator2;
    this.switchRememberCard = switchRememberCard;
    this.tvMaskedCardNumber = tvMaskedCardNumber;
    this.tvPaymentOptionHeader = tvPaymentOptionHeader;
    this.tvRememberCard = tvRememberCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreditCardInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the caller to attach getRoot() wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreditCardInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation, so bind receives the layout's own root. Attaching is done
    // by addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_credit_card_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreditCardInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so breaking out of this block leaves it at the first view
    // that could not be found.
    missingId: {
      id = R.id.btn_payment_option_content;
      Button btnPaymentOptionContent = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentOptionContent == null) {
        break missingId;
      }

      id = R.id.btn_scan_card;
      TextView btnScanCard = ViewBindings.findChildViewById(rootView, id);
      if (btnScanCard == null) {
        break missingId;
      }

      id = R.id.card_input_widget;
      CardInputWidget cardInputWidget = ViewBindings.findChildViewById(rootView, id);
      if (cardInputWidget == null) {
        break missingId;
      }

      id = R.id.iv_remove_card;
      ImageView ivRemoveCard = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveCard == null) {
        break missingId;
      }

      id = R.id.iv_saved_card_icon;
      ImageView ivSavedCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSavedCardIcon == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }
      // The nested bind checks the children of the separator include and can throw for ids inside
      // that layout.
      LayoutSeparatorBinding binding_separator2 = LayoutSeparatorBinding.bind(separator2);

      id = R.id.switch_remember_card;
      SwitchCompat switchRememberCard = ViewBindings.findChildViewById(rootView, id);
      if (switchRememberCard == null) {
        break missingId;
      }

      id = R.id.tv_masked_card_number;
      TextView tvMaskedCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvMaskedCardNumber == null) {
        break missingId;
      }

      id = R.id.tv_payment_option_header;
      TextView tvPaymentOptionHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentOptionHeader == null) {
        break missingId;
      }

      id = R.id.tv_remember_card;
      TextView tvRememberCard = ViewBindings.findChildViewById(rootView, id);
      if (tvRememberCard == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException rather than
      // with the missing-view error.
      return new FragmentCreditCardInfoBinding((ConstraintLayout) rootView,
          btnPaymentOptionContent, btnScanCard, cardInputWidget, ivRemoveCard, ivSavedCardIcon,
          binding_separator2, switchRememberCard, tvMaskedCardNumber, tvPaymentOptionHeader,
          tvRememberCard);
    }
    // The stored id is turned into its full resource name, so the message names the exact view
    // that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
