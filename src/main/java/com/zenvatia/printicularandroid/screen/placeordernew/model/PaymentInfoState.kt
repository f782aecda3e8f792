/*
 * Holds the payment choice, card data and Stripe customer and payment ids for the order screens as
 * one process-wide singleton, and builds the Google Pay request JSON. Its fields are mutable
 * globals, so any screen sees what another wrote until resetState puts them back to their
 * defaults. getPaymentRequestJson reads none of these fields. It nests the Stripe tokenization
 * settings inside a card payment method, then wraps that method and the price into a Google Pay
 * API request.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.model

import com.google.android.gms.wallet.PaymentsClient
import com.stripe.android.model.CardParams

import org.json.JSONArray
import org.json.JSONObject

/**
 * Stores the card payment data and display state for Stripe
 */
object PaymentInfoState {

    enum class PaymentType {
        NO_PAYMENT, GOOGLE_PAY, SIMPLY_BLU, STRIPE
    }

    // Payment data
    var card: CardParams? = null
    var customerId: String? = null
    var paymentId: String? = null
    var errorMessage: String? = null
    /**
     * Starts at NO_PAYMENT, and resetState returns it to that value.
     */
    var paymentType: PaymentType = PaymentType.NO_PAYMENT
    var useGooglePay: Boolean = false
    var useSimplyBlu: Boolean = false
    var rememberCard: Boolean = false
    var use3DSecure: Boolean = false
    /**
     * The client is held only here and is cleared by resetState, so it has to be set again after a
     * reset.
     */
    var paymentClient: PaymentsClient? = null

    // View data
    const val CREDIT_CARD_FORM_FOCUS = 10

    /**
     * Google Pay payment request data, tokenized through the Stripe gateway.
     */
    fun getPaymentRequestJson(stripeVersion: String, stripeKey: String, price: Double, currency: String): JSONObject {
        val gatewayParams = JSONObject()

        // These gateway values tell Google Pay to produce a Stripe token. They sit inside
        // tokenizationSpecification below, not at the top level.
        gatewayParams.put("gateway", "stripe")
        gatewayParams.put("stripe:version", stripeVersion)
        gatewayParams.put("stripe:publishableKey", stripeKey)

        val tokenization = JSONObject()
        tokenization.put("type", "PAYMENT_GATEWAY")
        tokenization.put("parameters", gatewayParams)

        // Only PAN_ONLY is listed, so device tokens using CRYPTOGRAM_3DS are not offered.
        val methodsArray = JSONArray(listOf("PAN_ONLY"))
        val networksArray = JSONArray(listOf("AMEX", "DISCOVER", "VISA", "MASTERCARD"))

        val cardParams = JSONObject()
        cardParams.put("allowedAuthMethods", methodsArray)
        cardParams.put("allowedCardNetworks", networksArray)
        cardParams.put("billingAddressRequired", false)

        val cardPaymentMethod = JSONObject()
        cardPaymentMethod.put("type", "CARD")
        cardPaymentMethod.put("parameters", cardParams)
        cardPaymentMethod.put("tokenizationSpecification", tokenization)

        val paymentMethods = JSONArray(listOf(cardPaymentMethod))

        val priceInfo = JSONObject()
        priceInfo.put("totalPriceStatus", "FINAL")
        // The price is sent as a string built with Double.toString, so 12.5 becomes "12.5" and
        // 10.0 becomes "10.0".
        priceInfo.put("totalPrice", price.toString())
        priceInfo.put("currencyCode", currency)

        val json = JSONObject()
        // Major version 2 with minor version 0 is the request format that these nested objects
        // follow.
        json.put("apiVersion", 2)
        json.put("apiVersionMinor", 0)
        json.put("allowedPaymentMethods", paymentMethods)
        json.put("transactionInfo", priceInfo)

        return json
    }

    /**
     * Resets the model to default data state
     */
    fun resetState() {
        // Every var field declared above is restored here, including the customer id, the payment
        // id and the PaymentsClient.
        paymentType = PaymentType.NO_PAYMENT
        useGooglePay = false
        useSimplyBlu = false
        rememberCard = false
        use3DSecure = false
        card = null
        customerId = null
        paymentId = null
        errorMessage = null
        paymentClient = null
    }
}
