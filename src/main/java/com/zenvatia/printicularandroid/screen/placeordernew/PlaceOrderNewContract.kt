/*
 * Declares, as nested interfaces only, the contracts for an order screen split into a top-level
 * view, its presenter, per-section child presenters and views, and the row holders of a line-item
 * list. The main Presenter is handed a PlaceOrderNewView through subscribe, and most of its order
 * work (dry run, country change, placing the order, nearest-store lookup in the store presenter)
 * is declared suspend. All seven child views extend BaseNewPlaceOrderView, so they share one
 * two-Boolean change listener and one updateViews(showErrors, viewToRequestFocus) entry point.
 * LineItemListPresenter has no subscribe; it fills each row holder through a bindToView overload
 * chosen by the holder's type.
 */
package com.zenvatia.printicularandroid.screen.placeordernew

import android.content.Context
import android.content.SharedPreferences
import cards.pay.paycardsrecognizer.sdk.Card
import com.google.android.gms.wallet.PaymentDataRequest
import com.galvaren.paymentsdk.StripePaymentController
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.Order
import com.galvaren.printicularsdk.model.jsonapi.PrintServiceShippingMethod
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductImage
import com.galvaren.printicularsdk.model.jsonapi.ProductImageFrame
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.mukesh.countrypicker.Country
import com.simplify.android.sdk.SimplifyMap
import com.stripe.android.model.CardParams
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.LineItemRepresentation
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.settings.PrintServiceSettings
import java.util.Locale

/**
 * Every contract is nested here, so implementations refer to them by qualified names such as
 * PlaceOrderNewContract.Presenter.
 */
interface PlaceOrderNewContract {

    /**
     * Besides the display calls, the three getters let the presenter read a Stripe payment
     * controller, the country settings and a currency string from the view.
     */
    interface PlaceOrderNewView {
        fun getStripePaymentController(): StripePaymentController
        fun getCountrySettings(): CountrySettings
        fun getCurrency(): String

        fun showDialog()

        fun hideDialog()

        fun goToConfirmationActivity(result: Order)

        fun goToFirstScreen()

        fun goToUploadActivity()

        /**
         * Takes the Boolean to display; the user's choice arrives on the Presenter through
         * onTermsCheckChanged and onTermsUncheckedDialogResult.
         */
        fun showTermsChecked(doesAcceptTerms: Boolean)

        fun onPlaceOrderClicked()

        fun showUpsellFragment()

        fun hideUpsellFragment()

        /**
         * Each screen section has its own show/hide pair, so a section's visibility can be set
         * without touching the others.
         */
        fun showThumbnailFragment()

        fun hideThumbnailFragment()

        fun showOrderInfoFragment()

        fun hideOrderInfoFragment()

        fun showAddressInfoFragment()

        fun hideAddressInfoFragment()

        fun showPaymentInfoFragment()

        fun hidePaymentInfoFragment()

        fun showStoreInfoFragment()

        fun hideStoreInfoFragment()

        fun showSmsChecked(doesReceiveSms: Boolean)

        fun showMap()

        fun hideMap()

        fun showTermsUncheckedDialog()

        fun showCouponBottomSheet()

        fun setCouponButtonVisible()

        fun setCouponButtonGone()

        fun setSmsNotificationVisible()

        fun setSmsNotificationGone()

        fun enablePlaceOrderButton()

        fun animatePlaceOrderButton()

        /**
         * Two overloads: one takes an Int, the other an already built message string.
         */
        fun displayError(res: Int)

        fun displayError(errorMessage: String)

        // Registers listeners so that order changing events within the child views reach this view
        fun setChildUpdateListeners()

        /**
         * Has the same parameter shape as BaseNewPlaceOrderView.updateViews, not the (Boolean,
         * Boolean) shape of the child listener.
         */
        fun updateChildViews(showErrors: Boolean, viewToRequestFocus: Int)

        /**
         * Receives a SimplifyMap from the Simplify Android SDK.
         */
        fun processSimplyBluToken3DSecure(simplifyMap: SimplifyMap)

        /**
         * The coupon is nullable, so implementations must accept a call with no coupon.
         */
        fun removePromoIfNeeded(coupon: String?)

        fun payWithGoogle()
    }

    /**
     * Exposes mutable state alongside its methods; freight is a nullable Double, so readers must
     * handle the case where no freight value is set.
     */
    interface Presenter {
        var sdk: PrinticularSDK
        var currentCurrency: String
        var printicularOrder: PrinticularOrder
        var freight: Double?

        fun subscribe(view: PlaceOrderNewView)

        fun unsubscribe()

        fun onViewReady()

        /**
         * Must run inside a coroutine; promoCode and countryCode may both be null, and the two
         * Boolean flags are passed separately from them.
         */
        suspend fun submitDryRun(promoCode: String?, countryCode: String?,
                                 requireAddressForPickup: Boolean,
                                 updateViewOnError: Boolean)

        /**
         * Suspends and needs an Android Context in addition to the country code and the refresh
         * flag.
         */
        suspend fun updateCountry(context: Context, countryCode: String, refresh: Boolean)

        /**
         * Returns Unit, so callers get no Order back from this call; the view's
         * goToConfirmationActivity is the member that takes an Order.
         */
        suspend fun placeOrder()

        fun getSavedUserDetails(sharedPreferences: SharedPreferences, printServiceId: Int)

        fun saveCustomerId(sharedPreferences: SharedPreferences, stripeId: String, printServiceId: Int)

        /**
         * Both card-token methods accept a nullable Stripe CardParams, so each must deal with
         * being called without card data.
         */
        fun getStripeCardToken(cardToChargeParams: CardParams?)

        fun getSimplyBluCardToken(cardToChargeParams: CardParams?)

        fun onTermsCheckChanged(isChecked: Boolean)

        fun onTermsUncheckedDialogResult(doesAcceptTerms: Boolean)

        fun onSmsCheckChanged(doesReceiveSms: Boolean)

        fun handleUpsellDisplay()

        /**
         * Declared among the methods; LineItemListPresenter also declares a property with this
         * name, but as a read-only val.
         */
        var isShippingOptionsAvailable : Boolean

        /**
         * Returns a nullable Google Pay PaymentDataRequest; callers must check for null before
         * using it.
         */
        fun getGooglePayCardToken(currency: String, stripeKey: String): PaymentDataRequest?


    }

    /**
     * Has no subscribe; rows are filled one holder at a time through the bindToView overloads, and
     * each overload is chosen by the holder's declared type.
     */
    interface LineItemListPresenter{

        val isDelivery: Boolean

        val isShippingOptionsAvailable: Boolean

        fun hasGiftCertificate(): Boolean

        fun hasDiscount(): Boolean

        /**
         * Returns a nullable Boolean, so a caller gets one of three results and must decide how to
         * treat null.
         */
        fun shouldShowTax(): Boolean?

        fun shouldShowSubtotal(): Boolean

        /**
         * The price is nullable, so a product with a store may yield no price at all.
         */
        fun getProductPrice(product: Product, selectedStore: Store): Double?

        fun setOrderValue(order: Order?)

        /**
         * Takes the method and the count of methods as separate arguments; the method may be null.
         */
        fun setPrintServiceShippingMethod(printServiceShippingMethod: PrintServiceShippingMethod?,numberOfShippingMethods:Int)

        /**
         * Both list calls take the whole LineItemRepresentation list on every call; getViewType
         * maps a position in that list to an Int type.
         */
        fun itemCount(lineItems: List<LineItemRepresentation>): Int

        fun getViewType(lineItems: List<LineItemRepresentation>, position: Int): Int

        fun bindToView(holder : GiftCertificateViewHolder)

        fun bindToView(holder: LineItemViewHolder, lineItem:LineItemRepresentation)

        fun bindToView(holder: CouponViewHolder)

        fun bindToView(holder: SubTotalViewHolder)

        fun showOnlyFinalPriceCharacteristics(): Boolean

        fun bindToView(holder: ShippingOptionInfoViewHolder)

        fun bindToView(holder: FreightViewHolder)

        fun bindToView(holder: TotalViewHolder)

        fun bindToView(holder: TaxViewHolder)
    }

    /**
     * Each validator takes showErrors, so one call can either check a field quietly or also
     * surface its error.
     */
    interface BasicInfoPresenter {
        fun subscribe(basicInfoView: BasicInfoView)

        fun unsubscribe()

        fun getUserDetails(sharedPreferences: SharedPreferences)

        fun saveUserDetails(sharedPreferences: SharedPreferences, userName: String, email: String, phone: String)

        fun validateUserName(userName: String, showErrors: Boolean)

        fun validateEmail(email: String, showErrors: Boolean)

        fun validatePhone(phone: String, printServiceId:Int,countryCode: String, showErrors: Boolean)

        /**
         * preFormatPhoneNumber returns nothing, while formatPhoneNumber returns the formatted
         * String and also needs the country code.
         */
        fun preFormatPhoneNumber(phone: String, isDeleting: Boolean)

        fun formatPhoneNumber(phone: String, countryCode: String): String
    }

    interface DeliveryInfoPresenter {
        fun subscribe(deliveryInfoView: DeliveryInfoView)

        fun unsubscribe()

        fun saveUserDetails(sharedPreferences: SharedPreferences,
                            addressLineOne: String,
                            addressLineTwo: String,
                            zipCode: String,
                            city: String,
                            state: String)

        /**
         * Returns a new List<Country> computed from the given list and the current country
         * settings.
         */
        fun getSubCountries(countryList: List<Country>, currentCountrySettings: CountrySettings): List<Country>

        fun validateAddressLineOne(value: String, showErrors: Boolean)

        fun validateAddressLineTwo(value: String, showErrors: Boolean)

        fun validateCity(value: String, showErrors: Boolean)

        fun validateState(value: String, showErrors: Boolean)

        fun validateZipCode(value: String, showErrors: Boolean)

        fun validateCountry(value: String, showErrors: Boolean)
    }

    /**
     * Exposes the order, print-service settings and SDK as vars, which the presenter needs to hold
     * before the calls below.
     */
    interface StoreInfoPresenter {
        var printicularOrder: PrinticularOrder
        var printServiceSettings: PrintServiceSettings
        var sdk: PrinticularSDK

        fun subscribe(storeInfoView: StoreInfoView)

        fun unsubscribe()

        fun updateEditView()

        fun parsePickupInformation(originStore: Store, locale: Locale)

        /**
         * Must be called from a coroutine; it takes coordinates as Doubles and a flag telling
         * whether this is a nearest-store search.
         */
        suspend fun getNearestStore(currentLatitude: Double, currentLongitude: Double, searchingNearest: Boolean)
    }

    interface OrderItemInfoPresenter {
        fun subscribe(orderItemInfoView: OrderItemInfoView)

        fun unsubscribe()

        fun onViewReady(printServiceSettings: PrintServiceSettings)

        fun addMoreCopies()

        fun subtractCopies()
    }

    /**
     * getLast4Digits and saveLast4Digits take only SharedPreferences, while the customer-id lookup
     * and deleteSavedCard also take a printServiceId.
     */
    interface PaymentInfoPresenter {

        fun subscribe(paymentInfoView: PaymentInfoView)

        fun unsubscribe()

        fun getLast4Digits(sharedPreferences: SharedPreferences): String?

        fun saveLast4Digits(sharedPreferences: SharedPreferences, last4Digits: String)

        /**
         * Returns null-capable String, so a missing customer id must be handled by the caller.
         */
        fun getStripeCustomerId(sharedPreferences: SharedPreferences, printServiceId: Int): String?

        fun deleteSavedCard(sharedPreferences: SharedPreferences, printServiceId: Int)

        fun onScanCard()

        /**
         * The scanned Card is nullable, so this must cope with a scan that yields no card.
         */
        fun onCardScanned(cardFromScan: Card?)
    }

    interface UpsellPresenter {

        fun subscribe(upsellView: UpsellView)

        fun unsubscribe()

        fun upsell()

        fun updateViews()
    }

    /**
     * Shared base of the seven section views; the listener property is nullable until
     * setOrderChangingEventListener or a direct assignment gives it a (Boolean, Boolean) callback.
     */
    interface BaseNewPlaceOrderView {
        var orderChangingEventOccurredListener: ((Boolean, Boolean) -> Unit)?

        fun updateViews(showErrors: Boolean, viewToRequestFocus: Int)

        fun setOrderChangingEventListener(listener: (Boolean, Boolean) -> Unit)
    }

    interface BasicInfoView : BaseNewPlaceOrderView {

        fun setUserDetails(userName: String?, email: String?, phone: String?)

        fun restoreUserInformation()

        fun showUserNameError()

        fun hideUserNameError()

        fun showEmailError()

        fun hideEmailError()

        fun showPhoneError()

        fun hidePhoneError()

        fun setPhoneNumberText(phone: String)
    }

    interface ThumbnailView : BaseNewPlaceOrderView {
        fun showThumbnails()
    }

    interface DeliveryInfoView : BaseNewPlaceOrderView {
        fun restoreUserInformation()

        fun setupCountrySelector()

        fun setupStateSelector()

        fun showAddressLineOneError()

        fun hideAddressLineOneError()

        fun showAddressLineTwoError()

        fun hideAddressLineTwoError()

        fun showCityError()

        fun hideCityError()

        fun showStateError()

        fun hideStateError()

        fun showZipCodeError()

        fun hideZipCodeError()

        fun showCountryError()

        fun hideCountryError()
    }

    interface StoreInfoView : BaseNewPlaceOrderView {
        fun restoreSelectedStore()

        fun setSelectedStoreDetails()

        /**
         * The today and tomorrow variants take only a time string; setPickUpStringAsDefault also
         * takes a date string.
         */
        fun setPickUpStringAsToday(timeAvailability: String)

        fun setPickUpStringAsTomorrow(timeAvailability: String)

        fun setPickUpStringAsDefault(date: String, timeAvailability: String)

        fun setFlagAsFavourite()

        fun setFlagAsNearest()

        fun showSelectedStoreView()

        fun showNoSelectedStoreView()

        fun showNoOriginalStoreView()

        fun showEditStoreView()

        fun hideEditStoreView()

        fun showStoreLoadingView()

        fun findNearestStore()

        fun showMap()

        fun hideMap()

        fun requestPermissionForClosestStore()

        fun updateMapView()
    }

    interface OrderItemInfoView : BaseNewPlaceOrderView {
        /**
         * Both the order and the shipping method are nullable here.
         */
        fun setOrderInformation(order: Order?,shippingMethod: PrintServiceShippingMethod?)

        fun initLineItemAdapter()

        fun notifyLineItemsChange()

        fun showAllergenInfo(printServiceSettings: PrintServiceSettings)

        fun hideAllergenInfo()

        fun adjustCopiesMultiplier(copies: Int)

        fun vibrate()

        fun updateActivity()

        fun setShowMoreCopiesVisible()

        fun setShowMoreCopiesGone()
    }

    interface PaymentInfoView : BaseNewPlaceOrderView {
        fun onDeleteSavedCard()

        fun setCardNumber(last4Digits: String)

        fun setCardExpiry(expMonth: Int, expYear: Int)

        fun showCardFormAndRestoreSavedDetails()

        fun hideCardForm()

        fun toggleRememberCard()

        fun showCardScanner()

        fun showPreFilledCreditCardForm(last4Digits: String)

        fun showCreditCardEntryForm()

        fun isReadyToPay()

        fun hideGooglePayInformation()

        fun showGooglePayInformation()

        fun initPayWithGoogle()
    }

    /**
     * Unlike the section views, this does not extend BaseNewPlaceOrderView, so it has no change
     * listener.
     */
    interface ShippingMethodView {

        fun setShippingModelDetails(printServiceShippingMethod: PrintServiceShippingMethod)

        fun setSelected(selected: Boolean)
    }


    /**
     * The row-holder interfaces from here on are filled through LineItemListPresenter.bindToView;
     * this one is the only holder that takes a whole PrinticularOrder.
     */
    interface ShippingOptionInfoViewHolder{

        fun restoreUserInformation(order: PrinticularOrder)

        fun showShippingOptionsPlaceholder()

        fun hideShippingOptionsPlaceholder()

        fun showShippingOptionsRecyclerView()

        fun hideShippingOptionsRecyclerView()

        fun updateShippingOptionDisplay()
    }

    interface LineItemViewHolder{
        fun setQuantity(quantity: Int)

        fun setProductName(productName: String)

        fun setSubTotal(price: Double)

        /**
         * Takes in one call the same three values that setQuantity, setProductName and setSubTotal
         * take one at a time.
         */
        fun bindView(quantity: Int, productName: String, price: Double)
    }

    interface SubTotalViewHolder{
        fun setSubTotal(subtotal: Double)

        fun setNoSubTotalDefault()
    }

    /**
     * setNoFreightDefault is declared on the total, freight and tax holders alike.
     */
    interface TotalViewHolder{
        fun setCountry(countryCurrency:String, orderIncludesTax:Boolean,taxName:String)

        fun setTotal(total: Double)

        fun setNoFreightDefault()
    }

    interface FreightViewHolder{
        fun setFreight(freight: Double)

        fun setNoFreightDefault()

        fun setFreightDefault()

        fun setShippingMethodText(printServiceShippingMethod: PrintServiceShippingMethod)
    }
    
    interface CouponViewHolder{
        fun setDiscount(discount: Double)
    }
    
    interface GiftCertificateViewHolder{
        fun setGiftCertificateAmount(amount: Double)
    }
    
    /**
     * Header and button text each have an Int overload and a String overload, and the thumbnail
     * size can come from a photo with a line item or from a ProductImageFrame.
     */
    interface UpsellView : BaseNewPlaceOrderView {

        fun setHeaderText(textResId: Int)

        fun setHeaderText(string: String)

        fun setButtonText(textResId: Int)

        fun setButtonText(string: String)

        fun setButtonTextColor(color: Int)

        fun setFrameImage(image: ProductImage)

        fun setButtonColor(color: Int)

        fun setThumbnailViewSize(photo: Photo, lineItem: LineItem, isProductOrderItem: Boolean)

        fun setThumbnailViewSize(productImageFrame: ProductImageFrame)

        /**
         * The matrix is a nullable FloatArray, so the image can be set without one.
         */
        fun setThumbnailImage(orderItem: OrderItem, product: Product, upsellProduct: Product, matrix: FloatArray?)

        fun invokeUpdate()
    }

    /**
     * The tax amount and the tax name are set through separate calls.
     */
    interface TaxViewHolder{
        fun setTax(tax: Double)
        fun setNoFreightDefault()
        fun setTaxName(taxName:String)
    }
}
