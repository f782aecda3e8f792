/*
 * Links the payment view to saved card data and to card scanning. It reads and clears the saved
 * Stripe customer id and the last four card digits in SharedPreferences. It also passes scanned
 * card details to the view. The customer id key is suffixed with the print service id, but the
 * digits use one shared key, so deleting the card for one print service also clears the digits for
 * every service. The scan methods use view!!, so they must run between subscribe and unsubscribe.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import android.content.SharedPreferences

import cards.pay.paycardsrecognizer.sdk.Card

import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.PaymentInfoState

/**
 * Presenter for Payment View
 */
class PaymentInfoPresenter : PlaceOrderNewContract.PaymentInfoPresenter {

    // View
    var view: PlaceOrderNewContract.PaymentInfoView? = null

    /**
     * @see [PlaceOrderNewContract.PaymentInfoPresenter.subscribe]
     */
    override fun subscribe(view: PlaceOrderNewContract.PaymentInfoView) {
        this.view = view
    }

    /**
     * @see [PlaceOrderNewContract.PaymentInfoPresenter.unsubscribe]
     */
    override fun unsubscribe() {
        this.view = null
    }

    /**
     * @see [PlaceOrderNewContract.PaymentInfoPresenter.deleteSavedCard]
     */
    override fun deleteSavedCard(sharedPreferences: SharedPreferences, printServiceId: Int) {
        // Putting null removes the key. Only customerId is cleared in PaymentInfoState; the other
        // payment fields stay as they are.
        sharedPreferences.edit().putString("StripeCustomerId:" + printServiceId, null).apply()
        sharedPreferences.edit().putString("Last4Digits", null).apply()
        PaymentInfoState.customerId = null
    }

    /**
     * @see [PlaceOrderNewContract.PaymentInfoPresenter.saveLast4Digits]
     */
    override fun saveLast4Digits(sharedPreferences: SharedPreferences, lastFourDigits: String) {
        sharedPreferences.edit().putString("Last4Digits", lastFourDigits).apply()
    }


    /**
     * @see [PlaceOrderNewContract.PaymentInfoPresenter.getLast4Digits]
     */
    override fun getLast4Digits(sharedPreferences: SharedPreferences): String? {
        return sharedPreferences.getString("Last4Digits", null)
    }

    /**
     * @see [PlaceOrderNewContract.PaymentInfoPresenter.getStripeCustomerId]
     */
    override fun getStripeCustomerId(sharedPreferences: SharedPreferences, printServiceId: Int): String? {
        // For printServiceId 7 the key read is "StripeCustomerId:7", which matches the key that
        // deleteSavedCard clears.
        return sharedPreferences.getString("StripeCustomerId:" + printServiceId, null)
    }

    /**
     * @see [PlaceOrderNewContract.PaymentInfoPresenter.onScanCard]
     */
    override fun onScanCard() {
        view!!.showCardScanner()
    }

    /**
     * @see [PlaceOrderNewContract.PaymentInfoPresenter.onCardScanned]
     */
    override fun onCardScanned(card: Card?) {
        // A null card returns early and leaves the view untouched.
        card ?: return

        view!!.setCardNumber(card.cardNumber)

        // The expiry must hold exactly one slash. "08/27" sets month 8 and year 27, passed on as
        // parsed; any other shape leaves the expiry unset while the card number stays filled in.
        val expiryDate = card.expirationDate?.split("/")
        if (expiryDate != null && expiryDate.size == 2) {
            val month = Integer.valueOf(expiryDate[0])
            val year = Integer.valueOf(expiryDate[1])
            view!!.setCardExpiry(month, year)
        }
    }

}
