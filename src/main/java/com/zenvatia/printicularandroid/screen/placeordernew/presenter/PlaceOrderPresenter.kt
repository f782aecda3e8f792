/*
 * Runs the place-order screen: it decides which sections the view shows, prices the order with
 * server dry runs, checks the form, gets a payment token and posts the final order. Form input and
 * pricing results live in shared singleton state objects (BasicInfoState, DeliveryInfoState,
 * StoreInfoState, PaymentInfoState, OrderInfoState, ShippingOptionInfoState), which the presenter
 * both reads and writes. The usual sequence is subscribe, then onViewReady, then dry runs through
 * submitDryRun or updateCountry, which fill OrderInfoState, freight and the shipping choice.
 * placeOrder then passes a chain of checks, picks a payment path, confirms images are uploaded and
 * calls submitOrder. SDK and Rx callbacks reach the view only through null-safe calls, so results
 * that arrive after unsubscribe change state but not the screen.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.wallet.PaymentDataRequest
import com.galvaren.paymentsdk.SimplyBluPaymentController
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.Address
import com.galvaren.printicularsdk.model.jsonapi.Order
import com.galvaren.printicularsdk.model.jsonapi.Payment
import com.galvaren.printicularsdk.model.jsonapi.Territory
import com.galvaren.printicularsdk.model.jsonapi.content.Content
import com.galvaren.printicularsdk.model.jsonapi.orderpayment.PayInStorePayment
import com.galvaren.printicularsdk.model.jsonapi.orderpayment.SimplyBluPayment
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.NoPaymentConfig
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PayInStoreConfig
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.stripe.android.model.CardParams
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.model.conditiondata.Upsell
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.BasicInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.DeliveryInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.OrderInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.PaymentInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.OrderUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.StateUtil
import com.zenvatia.printicularandroid.util.UploadUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the order being placed. currentCurrency is replaced by updateCountry and is read each time
 * an Order instance is built, so a dry run started after a country change is priced in the new
 * currency.
 */
class PlaceOrderPresenter(override var printicularOrder: PrinticularOrder,
                                     override var currentCurrency: String,
                                     override var sdk: PrinticularSDK,
                                     override var isShippingOptionsAvailable: Boolean = false,
                                     val enableUpsellFragment: Boolean,
                                     val upsell: Upsell,
                                     var tracker: AnalyticsTracker? = null,
                                     var screenName: String,
                                     var timeZone: String) : PlaceOrderNewContract.Presenter {

    /**
     * Null until subscribe and again after unsubscribe; every call on it uses ?., so callbacks
     * that land while it is null are silently dropped.
     */
    var view: PlaceOrderNewContract.PlaceOrderNewView? = null
    /**
     * freightTotal from the most recent successful dry run; placeOrder refuses a delivery order
     * while this is null or negative.
     */
    override var freight: Double? = null

    /**
     * Fixed at construction from the order's print service; when null, onViewReady shows a general
     * error and stops before setting up any section.
     */
    private val fulfillmentType: FulfillmentType?
    internal val isPrePay: Boolean

    init {
        fulfillmentType = printicularOrder.printService.fulfillmentType
        // Prepaid means any payment config except pay-in-store or none. For example, a
        // PayInStoreConfig gives false, which hides the payment section and makes submitOrder
        // attach an opt-in pay-in-store payment whenever a payment id is present.
        isPrePay = (printicularOrder.paymentConfig !is PayInStoreConfig) && printicularOrder.paymentConfig !is NoPaymentConfig
    }

    override fun subscribe(view: PlaceOrderNewContract.PlaceOrderNewView) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun onViewReady() {
        if(fulfillmentType == null) {
            view?.displayError(R.string.error_general)
            return
        }

        // fulfillmentType is known to be non-null here because of the return above. Only the
        // store, address, order and thumbnail sections are set per type; payment visibility is
        // decided by the block below for every type.
        when(fulfillmentType) {
            FulfillmentType.PICKUP -> {
                view?.hideAddressInfoFragment()
                view?.showStoreInfoFragment()
                view?.showOrderInfoFragment()
                view?.hideThumbnailFragment()
            }
            FulfillmentType.DELIVERY -> {
                view?.hideStoreInfoFragment()
                view?.showAddressInfoFragment()
                view?.showOrderInfoFragment()
                view?.hideThumbnailFragment()
            }
            FulfillmentType.KIOSK -> {
                view?.showStoreInfoFragment()
                view?.hideAddressInfoFragment()
                view?.hidePaymentInfoFragment()
                view?.hideOrderInfoFragment()
                view?.showThumbnailFragment()
            }
        }

        val orderInfo = OrderInfoState.order
        // The payment section is hidden when the order is not prepaid, or when a priced order
        // exists whose total is 0 (a null total also counts as 0). With no dry-run result yet, a
        // prepaid order still shows payment. Hiding it also resets the payment type to NO_PAYMENT
        // and clears any token.
        if(isPrePay == false || orderInfo != null && (orderInfo.total ?: 0.0) == 0.0) {
            PaymentInfoState.paymentType = PaymentInfoState.PaymentType.NO_PAYMENT
            PaymentInfoState.paymentId = null
            view?.hidePaymentInfoFragment()
        } else {
            view?.showPaymentInfoFragment()
        }

        // The checkboxes start from the flags stored on the order, which onTermsCheckChanged and
        // onSmsCheckChanged keep up to date.
        view?.showTermsChecked(printicularOrder.doesAcceptTerms())
        view?.showSmsChecked(printicularOrder.doesReceiveSms())

        // Runs asynchronously and stores its result on the order, not on the view.
        getConfirmationContent()
    }

    /**
     * A chain of gates in a fixed order: terms, form validity, freight for delivery, invalid
     * photos, then payment. Each gate that fails re-enables the place-order button. The progress
     * dialog opens only after the form checks, which is why later exits also hide it.
     */
    override suspend fun placeOrder() {
        if(printicularOrder.doesAcceptTerms() == false) {
            view?.showTermsUncheckedDialog()
            view?.enablePlaceOrderButton()
            return
        }
        // Passing this check also replaces printicularOrder.address with the form values while
        // keeping the territory id already on the order.
        if(!setValidInfoOrError(true)) {
            view?.enablePlaceOrderButton()
            return
        }

        view?.showDialog()

        // A delivery order needs a freight value from a successful dry run. Null (never priced, or
        // no freightTotal returned) or a negative value stops here.
        if(fulfillmentType == FulfillmentType.DELIVERY && (freight == null || freight!! < 0)) {
            view?.hideDialog()
            view?.displayError(R.string.error_cant_get_freight)
            view?.enablePlaceOrderButton()
            return
        }

        // removeInvalidPhotos mutates orderItems. When only some items are removed, placement
        // continues with the rest; when none are left, the user is sent back to the first screen.
        val removedSomePhoto = removeInvalidPhotos()
        if(removedSomePhoto && printicularOrder.orderItems.size <= 0) {
            view?.enablePlaceOrderButton()
            view?.hideDialog()
            view?.displayError(R.string.error_all_photo_invalid)
            view?.goToFirstScreen()
            return
        }

        // When no payment is needed, the token is cleared, so submitOrder attaches at most a saved
        // Stripe customer id.
        if(doesRequirePayment()) {
            decidePaymentMethod()
        } else {
            PaymentInfoState.paymentId = null
            checkIfImageReady()
        }
    }


    /**
     * The last gate before submitOrder. If any image is not ready, the view moves to the upload
     * activity and nothing is submitted here.
     */
    private fun checkIfImageReady() {
        if(!UploadUtils.isImageReady(printicularOrder)) {
            view?.goToUploadActivity()
            return
        }

        submitOrder()
    }

    /**
     * Payment is required for delivery, or for a prepaid order, when the total is not exactly 0.0.
     * getOrderTotal may return null, and null != 0.0 is true, so an unknown total also requires
     * payment. Example: pickup with pay-in-store gives false whatever the total.
     */
    private fun doesRequirePayment(): Boolean {
        return (fulfillmentType == FulfillmentType.DELIVERY || isPrePay) && getOrderTotal() != 0.0
    }

    /**
     * A token that is already set, from an earlier tokenization or 3-D Secure step, goes straight
     * to the image check. Otherwise the stored payment type decides. Stripe prefers a saved
     * customer id over the entered card and then continues through getStripeCardToken's success
     * callback. Google Pay is handed to the view. Simply Blu finishes by calling
     * view.onPlaceOrderClicked, and a later pass through here finds paymentId set.
     */
    private fun decidePaymentMethod() {
        val paymentId = PaymentInfoState.paymentId
        if (paymentId != null && !paymentId.isBlank()) {
            checkIfImageReady()
        } else {
            when (PaymentInfoState.paymentType) {
                PaymentInfoState.PaymentType.NO_PAYMENT -> {
                    // Reached when payment is required but no method was chosen.
                    view?.displayError(R.string.no_payment)
                }
                PaymentInfoState.PaymentType.STRIPE -> {
                    val customerId = PaymentInfoState.customerId
                    when {
                        customerId != null && !customerId.isBlank() -> {
                            checkIfImageReady()
                        }
                        PaymentInfoState.card != null -> {
                            getStripeCardToken(PaymentInfoState.card)
                        }
                        else -> {
                            view?.enablePlaceOrderButton()
                            view?.displayError(R.string.invalid_card_details)
                        }
                    }
                }
                PaymentInfoState.PaymentType.GOOGLE_PAY -> {
                    view?.payWithGoogle()
                }
                PaymentInfoState.PaymentType.SIMPLY_BLU -> {
                    getSimplyBluCardToken(PaymentInfoState.card)
                }
            }
        }
    }

    /**
     * Customer ids are stored per print service under "StripeCustomerId:<id>", the same key
     * saveCustomerId writes. An absent entry sets customerId to null.
     */
    override fun getSavedUserDetails(sharedPreferences: SharedPreferences, printServiceId: Int) {
        val customerId = sharedPreferences.getString("StripeCustomerId:$printServiceId", null)
        PaymentInfoState.customerId = customerId
    }

    /**
     * apply() commits in the background, but the value can be read back from the same
     * SharedPreferences at once.
     */
    override fun saveCustomerId(sharedPreferences: SharedPreferences, customerId: String, printServiceId: Int) {
        val editor = sharedPreferences.edit()
        editor.putString("StripeCustomerId:$printServiceId", customerId)
        editor.apply()
    }

    /**
     * Prices the order on the server without placing it. The territory comes from the selected
     * store for pickup, from a country-code lookup for delivery, and is null otherwise. Example:
     * pickup with a blank name and requireAddressForPickup false still posts a dry run, but with
     * true it clears the pricing and shipping state instead.
     */
    override suspend fun submitDryRun(coupon: String?, countryCode: String?, requireAddressForPickup: Boolean, updateViewOnError: Boolean) {
        val territoryID: Int?
        if(fulfillmentType == FulfillmentType.PICKUP) {
            territoryID = StoreInfoState.store?.territoryID
        } else {
            territoryID = null
        }

        // setValidInfoOrError runs either way and, when it succeeds, writes the form address onto
        // the order before the Order instance below is built from it.
        if(setValidInfoOrError(updateViewOnError) == false && (requireAddressForPickup || FulfillmentType.PICKUP != fulfillmentType)) {
            OrderInfoState.order = null
            ShippingOptionInfoState.selectedShippingMethod = null
            view?.enablePlaceOrderButton()
            view?.hideDialog()
            return
        }

        if(fulfillmentType == FulfillmentType.DELIVERY) {
            // Delivery territory comes from the server list. Each territory whose countryCode
            // matches, ignoring case, sets the address territory (an id that is not numeric
            // becomes 0) and posts a dry run that shows errors. If no code matches, no dry run is
            // posted.
            sdk.getTerritories(object : PrinticularCallback<Array<Territory>> {
                override fun onSuccess(territories: Array<Territory>?) {
                    territories?.forEach {
                        if (it.countryCode.equals(countryCode, ignoreCase = true)) {
                            printicularOrder.address.territoryId = it.id.toIntOrNull() ?: 0
                            val order = printicularOrder.getOrderInstance(currentCurrency,false,false,false, timeZone, tracker)
                            postDryRun(coupon, order, true)
                        }
                    }
                }

                override fun onFailure(error: PrinticularSdkError?) {
                    view?.enablePlaceOrderButton()
                    view?.hideDialog()
                    if (updateViewOnError) {
                        // Error location 0 tells the child views to refresh without pointing at a
                        // field.
                        view?.updateChildViews(updateViewOnError, 0)
                        view?.displayError(error?.localizedMessage ?: "")
                    }
                    tracker?.logError("dry_run", "$screenName: ${error?.code}, ${error?.msg}")
                }
            })
        } else {
            // Pickup uses the store's territory and kiosk orders use null. The safe call covers an
            // order that has no address yet.
            printicularOrder.address?.territoryId = territoryID
            val order = printicularOrder.getOrderInstance(currentCurrency,false,false,false, timeZone, tracker)
            postDryRun(coupon, order, updateViewOnError)
        }
    }

    // Follows the country and prices the order again whenever a section of the form changes;
    // refresh (a field was left) asks for the details to be valid for pickup too
    override suspend fun updateCountry(context: Context, countryCode: String, refresh: Boolean) {
        // The currency is refreshed from the country settings before the dry run so the Order
        // instance built there uses it. The coupon already on the order is reused, refresh becomes
        // requireAddressForPickup, and errors are not shown on screen.
        currentCurrency = PrintServiceUtils.getCountrySettingsRespectReorder(context, printicularOrder).currencySettings.currency
        submitDryRun(printicularOrder.couponCode, countryCode, refresh, false)
    }

    /**
     * Stripe tokenization runs on the io scheduler and delivers its result on the main thread.
     * Success stores the token and moves on to the image check; failure clears the token and shows
     * the message. The try/catch covers exceptions thrown while building the chain, while
     * asynchronous errors go to the error lambda. A null card is only logged.
     */
    override fun getStripeCardToken(cardParams: CardParams?) {
        if(cardParams == null) {
            tracker?.logError("create_stripe_token", "null character params")
            return
        }

        try {
            // With no view attached, the controller is null and none of the chain runs.
            val stripePaymentController = view?.getStripePaymentController()
            stripePaymentController?.getCardToken(cardParams)?.subscribeOn(
                Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                { id ->
                    PaymentInfoState.paymentId = id
                    PaymentInfoState.errorMessage = null
                    checkIfImageReady()
                },
                { error ->
                    PaymentInfoState.errorMessage = error.localizedMessage
                    PaymentInfoState.paymentId = null
                    view?.displayError(PaymentInfoState.errorMessage.toString())
                })
        } catch (e: Exception) {
            PaymentInfoState.errorMessage = e.localizedMessage
            PaymentInfoState.paymentId = null
            view?.displayError(PaymentInfoState.errorMessage.toString())
        }
    }

    override fun getSimplyBluCardToken(cardParams: CardParams?) {

        if(cardParams == null) {
            tracker?.logError("create_simply_blu_token", "null character params")
            return
        }

        // The key is taken from the application-wide order returned by PrinticularApplication, not
        // from this presenter's printicularOrder.
        val key = ClientPrintServiceUtils.getSimplyBluKey(PrinticularApplication.getPrinticularOrder())
        val simplifyController = SimplyBluPaymentController(key)

        val currency = view?.getCurrency().toString()
        // A total that getOrderTotal cannot work out is sent as 0.0.
        val amount = getOrderTotal() ?: 0.0

        // Card fields are read from the Stripe CardParams parameter map under its nested "card"
        // entry. A missing number or cvc becomes an empty string, and the expiry values are read
        // as Int and turned into text, so month 7 is sent as "7".
        val paramsMap = cardParams.toParamMap()
        val cardParamsMap = paramsMap?.get("card") as? HashMap<String, Any?>
        val cardNumber = cardParamsMap?.get("number") as? String ?: ""
        val cvc = cardParamsMap?.get("cvc") as? String ?: ""
        val expMonth = (cardParamsMap?.get("exp_month") as? Int).toString()
        val expYear = (cardParamsMap?.get("exp_year") as? Int).toString()

        val disposable: Disposable

        // The 3-D Secure request also sends the amount, currency and client name, and returns the
        // token as a map. Its "id" becomes the payment id in both outcomes. Only an enrolled card
        // is handed to the view for the 3-D Secure step; otherwise the view is asked to place the
        // order again.
        if(PaymentInfoState.use3DSecure) {

            val clientName = GeneralUtils.getPrinticularClientName()

            disposable = simplifyController.getCardToken(cardNumber, expMonth, expYear, cvc, "", amount, currency, clientName
            ).subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                { token ->
                    PaymentInfoState.errorMessage = null
                    val tokenId = token["id"].toString()

                    if(token.containsKey("card.secure3DData.isEnrolled") == true) {
                        val do3DSecure = (token["card.secure3DData.isEnrolled"] as Boolean) == true

                        if(do3DSecure) {
                            PaymentInfoState.paymentId = tokenId
                            view?.processSimplyBluToken3DSecure(token)
                            return@subscribe
                        }
                    }

                    PaymentInfoState.paymentId = tokenId
                    view?.onPlaceOrderClicked()
                },
                { error ->
                    PaymentInfoState.errorMessage = error.localizedMessage
                    PaymentInfoState.paymentId = null
                    view?.displayError(PaymentInfoState.errorMessage.toString())
            })

        } else {
            // Without 3-D Secure, the token comes back as a string used directly as the payment
            // id. use3DSecure is reset so later tokenizations take this path as well.
            disposable = simplifyController.getCardToken(cardNumber, expMonth, expYear, cvc, ""
            ).subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                { token ->
                    PaymentInfoState.errorMessage = null
                    PaymentInfoState.paymentId = token
                    PaymentInfoState.use3DSecure = false
                    view?.onPlaceOrderClicked()
                },
                { error ->
                    PaymentInfoState.errorMessage = error.localizedMessage
                    PaymentInfoState.paymentId = null
                    view?.displayError(PaymentInfoState.errorMessage.toString())
                })
        }
    }

    /**
     * The amount comes only from the dry-run order, with no local fallback as in getOrderTotal, so
     * no request is built (null) until a dry run has produced a total.
     */
    override fun getGooglePayCardToken(currency: String, stripeKey: String): PaymentDataRequest? {

        val amount = OrderInfoState.order?.total ?: return null

        return PaymentDataRequest.fromJson(
            PaymentInfoState.getPaymentRequestJson("AndroidBindings/19.3.0", stripeKey, amount, currency).toString()
        )
    }

    /**
     * The A/B event is logged whenever the upsell conditions are met, even when the fragment is
     * disabled. The upsell replaces the map only when both are true. Otherwise the upsell is
     * hidden and the map is shown for pickup only.
     */
    override fun handleUpsellDisplay() {
        val doesMeetAllConditions = upsell.doesMeetAllConditions(printicularOrder)

        if(doesMeetAllConditions) {
            tracker?.logEvent("ABTest", "UpsellActivated","", null)
        }

        if(enableUpsellFragment && doesMeetAllConditions) {
            tracker?.logEvent("Upsell", "UpsellDisplayed","1849", null)
            view?.hideMap()
            view?.showUpsellFragment()
        } else {
            if(fulfillmentType == FulfillmentType.PICKUP) {
                view?.showMap()
            }
            view?.hideUpsellFragment()
        }
    }

    /**
     * The dry-run result updates OrderInfoState, the shipping choice, freight and the payment
     * section. Example: methods with sortOrder 1, 3 and 2 are listed as 3, 2, 1, and with no
     * earlier choice still on offer, the one with sortOrder 3 becomes the default.
     */
    internal fun postDryRun(coupon: String?, order: Order, showError: Boolean) {
        sdk.postOrderDryRun(order, coupon, false, true, object : PrinticularCallback<Order> {
            override fun onSuccess(order: Order?) {

                // The coupon is saved on the order only after the server accepted the dry run with
                // it.
                if(coupon?.isNotBlank() == true) {
                    printicularOrder.setCouponCode(coupon)
                }

                OrderInfoState.order = order

                ShippingOptionInfoState.availableShippingMethods = order?.shippingMethods?.sortedByDescending {
                    return@sortedByDescending it.sortOrder
                }

                // A null shipping list counts as 0 methods, since the elvis operator binds tighter
                // than the comparison.
                if(order?.shippingMethods?.count() ?: 0 > 0) {
                    val selectedMethod = ShippingOptionInfoState.selectedShippingMethod
                    val methods = ShippingOptionInfoState.availableShippingMethods
                    // The earlier choice is kept only if the new list contains it; it is then
                    // looked up again by id, so the stored selection becomes the entry from the
                    // new response.
                    val containsSelected = methods?.contains(selectedMethod) == true

                    if(selectedMethod == null || methods == null || !containsSelected) {
                        ShippingOptionInfoState.selectedShippingMethod = methods?.get(0)
                    } else {
                        ShippingOptionInfoState.selectedShippingMethod = methods?.firstOrNull { it.id == selectedMethod.id ?: "" }
                    }

                    // The order gets the same selection and the unsorted server list, so the next
                    // Order instance carries the chosen method.
                    printicularOrder.setShippingMethod(ShippingOptionInfoState.selectedShippingMethod)
                    printicularOrder.setAvailableShippingMethods(order?.shippingMethods)
                } else {
                    printicularOrder.setAvailableShippingMethods(null)
                    printicularOrder.setShippingMethod(null)

                    ShippingOptionInfoState.availableShippingMethods = null
                    ShippingOptionInfoState.selectedShippingMethod = null
                }

                // Reset on every successful dry run, including to null when the response has no
                // freight.
                freight = order?.freightTotal

                view?.hideDialog()
                view?.updateChildViews(showError, 0)

                // A null total is not equal to 0.0, so a prepaid order with an unknown total still
                // shows the payment section.
                if(isPrePay == true && order?.total != 0.0) {
                    view?.showPaymentInfoFragment()
                } else {
                    view?.hidePaymentInfoFragment()
                }
            }

            override fun onFailure(error: PrinticularSdkError?) {
                // A failed dry run with a coupon keeps the last good pricing in OrderInfoState, so
                // a rejected coupon does not wipe the shown totals. Without a coupon, the pricing
                // is cleared.
                if(coupon == null || coupon.isBlank()) {
                    OrderInfoState.order = null
                }

                view?.updateChildViews(showError, 0)
                view?.hideDialog()
                if (showError) {
                    view?.displayError(error?.localizedMessage ?: "")
                }
                tracker?.logError("dry_run", "$screenName: ${error?.code}, ${error?.msg}")
            }
        })
    }

    //-----------------------------------------------------------------------------------------------------------------
    // region     GENERAL
    //-----------------------------------------------------------------------------------------------------------------

    //return true if everything is good
    private fun setValidInfoOrError(showErrors: Boolean): Boolean {
        val customerAddress = Address()
        customerAddress.setName(BasicInfoState.name)
        customerAddress.setEmail(BasicInfoState.email)
        // Non-digits are stripped before the check, so "+1 (20) 30-40" becomes "1203040", and
        // input with no digits counts as missing.
        customerAddress.setPhone(formatPhoneNumber(BasicInfoState.phone ?: ""))

        if(fulfillmentType == FulfillmentType.DELIVERY) {
            customerAddress.setLine1(DeliveryInfoState.addressLineOne)
            customerAddress.setLine2(DeliveryInfoState.addressLineTwo)
            customerAddress.setPostcode(DeliveryInfoState.addressZipCode)
            customerAddress.setCity(DeliveryInfoState.addressCity)
            // Stores the state code when StateUtil knows the name, and otherwise the text as
            // entered.
            customerAddress.state = StateUtil.getStateCode(DeliveryInfoState.addressState ?: "") ?: DeliveryInfoState.addressState
        }

        val selectedStore = StoreInfoState.store

        val hasValidName = customerAddress.name?.isNotBlank() == true
        val hasValidEmail = customerAddress.email?.isNotBlank() == true
        val hasValidPhone = customerAddress.phone?.isNotBlank() == true
        val hasValidLine1 = customerAddress.line1?.isNotBlank() == true
        val hasValidPostcode = customerAddress.postcode?.isNotBlank() == true
        val hasValidCity= customerAddress.city?.isNotBlank() == true
        val hasValidState = customerAddress.state?.isNotBlank() == true
        val hasValidStore = selectedStore != null &&  selectedStore.name?.isNotBlank() == true && selectedStore.isActive

        val isDelivery = fulfillmentType == FulfillmentType.DELIVERY
        val isPickup = fulfillmentType == FulfillmentType.PICKUP

        val errorLocation: Int
        when {
            !hasValidName -> errorLocation = 1
            !hasValidEmail -> errorLocation = 2
            !hasValidPhone -> errorLocation = 3
            !hasValidLine1 && isDelivery -> errorLocation = 4
            !hasValidPostcode && isDelivery -> errorLocation = 6
            !hasValidCity && isDelivery -> errorLocation = 7
            !hasValidState && isDelivery -> errorLocation = 8
            !hasValidStore && isPickup-> errorLocation = 11
            else -> errorLocation = 0
        }

        if(errorLocation > 0) {
            view?.updateChildViews(showErrors, errorLocation)
            return false
        }

        // The fresh Address has no territory, so the one set by an earlier dry run is carried over
        // before the order's address is replaced.
        val territoryId = printicularOrder.address?.territoryId
        if(territoryId != null) {
            customerAddress.territoryId = territoryId
        }

        printicularOrder.address = customerAddress

        return true
    }


    // Check if all the images are good.  Delete the ones that aren't
    private fun removeInvalidPhotos(): Boolean {
        // Items are removed through the iterator so the list can change while it is walked. The
        // count is logged once, after the loop.
        var itemsRemove = 0
        var didRemoveItems = false
        val iterator = printicularOrder.orderItems.iterator()

        while (iterator.hasNext()) {
            val orderItem = iterator.next()
            if (orderItem.photo.isValid() == false) {
                iterator.remove()
                itemsRemove++
                didRemoveItems = true
            }
        }

        if(itemsRemove > 0) {
            tracker?.logEvent("ORDER", "removed_invalid_photos", "removed $itemsRemove photos", null)
        }

        return didRemoveItems
    }

    /**
     * Keeps only the ASCII digits 0 to 9.
     */
    private fun formatPhoneNumber(phoneNumber: String): String {
        return phoneNumber.replace("[^1234567890]".toRegex(), "")
    }

    /**
     * Builds the final Order and attaches payment from the shared state. A token on a prepaid
     * order becomes either a Simply Blu payment or a Stripe token, and rememberCard asks for a
     * Stripe customer to be created. A token on an order that is not prepaid becomes a
     * pay-in-store opt-in. With no token, a saved Stripe customer id is sent, only when
     * useSimplyBlu is exactly false.
     */
    private fun submitOrder() {
        val order = printicularOrder.getOrderInstance(currentCurrency,true,true,true, timeZone, tracker)

        val paymentId = PaymentInfoState.paymentId
        if(paymentId != null && !paymentId.isBlank()) {
            val payment = Payment()
            if (isPrePay) {
                if(PaymentInfoState.useSimplyBlu == true) {
                    val simplyBluPayment = SimplyBluPayment()
                    simplyBluPayment.setToken(paymentId)
                    payment.setSimplyBluPayment(simplyBluPayment)
                    order.setPayment(payment)
                } else {
                    order.setStripeToken(paymentId)
                }

                if(PaymentInfoState.rememberCard) {
                    order.setStripeCreateCustomer(true)
                }
            } else {
                val payInStorePayment = PayInStorePayment()
                payInStorePayment.setOptIn(true)
                payment.setPayInStorePayment(payInStorePayment)
                order.setPayment(payment)
            }
        } else {
            if(PaymentInfoState.useSimplyBlu == false) {
                val customerId = PaymentInfoState.customerId
                if(customerId != null && !customerId.isBlank()) {
                    order.setStripeCustomerId(PaymentInfoState.customerId)
                }
            }
        }

        val isReOrder = printicularOrder.isReOrder
        if(isReOrder == true) {
            tracker?.logEvent("USER_ACCOUNT", "user_reordered_order", "user has placed an order using the reorder function", 1)
        }

        // The order is posted with the coupon saved on printicularOrder, which postDryRun sets
        // only after a successful dry run.
        sdk.postOrder(order, printicularOrder.couponCode, true, object : PrinticularCallback<Order> {
            override fun onSuccess(order: Order?) {
                view?.updateChildViews(false, 0)
                view?.hideDialog()

                // The customer id returned by the server replaces the stored one; saving it to
                // preferences goes through saveCustomerId.
                if (order != null) {
                    tracker?.logPurchase(printicularOrder, order, view?.getCountrySettings())
                    PaymentInfoState.customerId = order.stripeCustomerId
                    view?.goToConfirmationActivity(order)
                } else {
                    tracker?.logEvent("ORDER", "successfully_placed_order_but_response_was_null", "place order response was null", null)
                    view?.displayError(R.string.error_general)
                }

                // Runs on every success response, with a null coupon when the response order is
                // null.
                view?.removePromoIfNeeded(order?.couponCode)
            }

            override fun onFailure(error: PrinticularSdkError?) {
                val code = error?.code ?: -1
                // Error code 1903 means the nonce was already used, i.e. the order was already placed
                if (code != 1903) {
                    // A fresh nonce lets a retry go out as a new order, and the cleared token
                    // makes the payment step get a new one. For 1903 only an event is logged, and
                    // the dialog stays open.
                    tracker?.logEvent("ORDER", "order_failed_generating_nonce", "generating new nonce", null)
                    printicularOrder.generateNonce()
                    PaymentInfoState.paymentId = null
                    view?.hideDialog()
                    view?.displayError(error?.msg ?: "")
                } else {
                    tracker?.logEvent("ORDER", "nonce_in_use", "nonce was already used, duplicate order detected", null)
                }
            }
        })
    }

    /**
     * Delivery uses only the dry-run total, which is null before pricing. Other types fall back,
     * when no dry run has succeeded, to a total worked out locally from the view's country
     * settings and the application-wide order; that is null when there is no view or no settings.
     */
    private fun getOrderTotal(): Double? {
        if(fulfillmentType == FulfillmentType.DELIVERY) {
            return OrderInfoState.order?.total
        }

        if(OrderInfoState.order == null) {
            val countrySettings = view?.getCountrySettings()
            if(countrySettings != null) {
                val printicularOrder = PrinticularApplication.getPrinticularOrder()
                return OrderUtils.getTotal(countrySettings, printicularOrder)
            }

            return null
        } else {
            return OrderInfoState.order?.total
        }
    }

    // endregion
    //-----------------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------------------------------------
    // region     TERMS CONFIRM
    //-----------------------------------------------------------------------------------------------------------------

    override fun onTermsCheckChanged(isChecked: Boolean) {
        printicularOrder.setAcceptTerms(isChecked)
    }

    /**
     * Accepting sets the flag, syncs the checkbox and restarts placement through the view;
     * declining only shows the terms error.
     */
    override fun onTermsUncheckedDialogResult(doesAccept: Boolean) {
        if (doesAccept) {
            printicularOrder.setAcceptTerms(true)
            view?.showTermsChecked(printicularOrder.doesAcceptTerms())

            // Now assuming they have accepted the terms, then try to continue
            view?.onPlaceOrderClicked()
        } else {
            view?.displayError(R.string.error_terms_n_privacy)
        }
    }

    // endregion
    //-----------------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------------------------------------
    // region     SMS CHECK
    //-----------------------------------------------------------------------------------------------------------------

    override fun onSmsCheckChanged(isChecked: Boolean) {
        printicularOrder.setReceiveSms(isChecked)
    }

    // endregion
    //-----------------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------------------------------------
    // region     OTHERS / EXTRAS
    //-----------------------------------------------------------------------------------------------------------------

    private fun getConfirmationContent() {
        // Each response overwrites the order's confirmation content with the first item, or with
        // null on an empty list or a failure, so an earlier value is not kept.
        sdk.getContents("app-confirmation-promo", object : PrinticularCallback<Array<Content>> {
            override fun onSuccess(contentArray: Array<Content>?) {
                if (contentArray != null && contentArray.isNotEmpty()) {
                    printicularOrder.setConfirmationContent(contentArray[0])
                } else {
                    printicularOrder.setConfirmationContent(null)
                }
            }

            override fun onFailure(error: PrinticularSdkError?) {
                error?.printStackTrace()
                printicularOrder.setConfirmationContent(null)
            }
        })
    }

    // endregion
    //-----------------------------------------------------------------------------------------------------------------
}
