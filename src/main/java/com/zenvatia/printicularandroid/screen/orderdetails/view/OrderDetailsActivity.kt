/*
 * Shows one order's details and drives its reorder flow. The order id comes from the intent
 * extras; showOrderData asks the presenter for the order and its images, and the presenter answers
 * through the View callbacks here, which fill the status, pricing, tracking codes, pickup or
 * delivery address, map, support links and reorder button. onCreate binds the views and builds the
 * presenter before subscribing; onResume subscribes again and reloads; onPause unsubscribes and
 * tears down the map. displayOrderInfo sets currencySymbol, which displayDeliveryInformation
 * reads, so the order info must be displayed before the delivery information. Reordering goes from
 * the button to the presenter, which may open the removed-items or payment bottom sheets before
 * reaching the place-order screen.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Address
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2LineItem
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Order
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Store
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityOrderDetailsBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity
import com.zenvatia.printicularandroid.screen.orderdetails.OrderDetailContract
import com.zenvatia.printicularandroid.screen.orderdetails.presenter.OrderDetailPresenter
import com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity
import com.zenvatia.printicularandroid.ui.paymentmethod.BottomSheetPaymentMethod
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils

import java.util.Currency
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.joda.time.Instant

/**
 * Acts as the View half of OrderDetailContract: it never decides what to show, it only applies
 * what the presenter calls back with, and the presenter gets the data only after subscribe has
 * been called.
 */
class OrderDetailsActivity : DynamicLinkActivity(), OrderDetailContract.View, BaseCoroutine, AlwaysReadyActivity {

    /**
     * Assigned in initPresenter, which runs in onCreate before the first subscribe; touching it
     * earlier throws because it is lateinit.
     */
    lateinit var presenter: OrderDetailContract.Presenter

    lateinit var mapView: MapView
    /**
     * True only between displayMapLocation creating and resuming the map and onPause destroying
     * it, so onPause never tears down a map that was never created or was already destroyed.
     */
    private var isMapCreated = false

    /**
     * Set in displayOrderInfo and read again by displayDeliveryInformation for the freight amount;
     * reading it before displayOrderInfo has run throws, because it is lateinit.
     */
    private lateinit var currencySymbol: String

    private lateinit var binding: ActivityOrderDetailsBinding

    // Toolbar
    private lateinit var toolbar: Toolbar

    // Order status Views
    private lateinit var imageViewStatusIcon: ImageView
    private lateinit var textViewOrderStatus: TextView
    private lateinit var textViewContactSupport: TextView

    // Card view
    private lateinit var textViewOrderDate: TextView
    private lateinit var recyclerViewOrderImages: RecyclerView

    // Order details/Pricing
    private lateinit var recyclerViewLineItems: RecyclerView
    private lateinit var textViewOrderTotal: TextView
    private lateinit var textViewShippingLabel: TextView
    private lateinit var textViewShippingValue: TextView
    /**
     * Hidden with INVISIBLE rather than GONE, so it keeps its space in the layout when not shown.
     */
    private lateinit var buttonReorder : Button

    // Tracking codes
    private lateinit var layoutTrackingCodes: View
    private lateinit var textViewTrackingDescription: TextView
    private lateinit var recyclerViewTrackingCode: RecyclerView

    // Pickup/delivery address
    private lateinit var layoutDeliveryAddress: View
    private lateinit var textViewDeliveryShipTo: TextView
    private lateinit var textViewDeliveryName: TextView
    private lateinit var textViewDeliveryLineOne: TextView
    private lateinit var textViewDeliveryLineTwo: TextView
    private lateinit var textViewDeliveryCity: TextView
    private lateinit var textViewDeliveryPostCode: TextView
    private lateinit var textViewDeliveryCountry: TextView
    private lateinit var buttonHelp: ImageButton

    private lateinit var layoutPickupAddress: View
    private lateinit var textViewPickupLocation : TextView
    private lateinit var textViewPickupName : TextView
    private lateinit var textViewPickupStoreName: TextView
    private lateinit var textViewPickupStorePhoneNumber : TextView
    private lateinit var textViewPickupLineOne: TextView
    private lateinit var textViewPickupLineTwo: TextView
    private lateinit var textViewPickupPostCode: TextView
    private lateinit var textViewPickupCountry: TextView

    override fun getAnalyticsName(): String {
        return "OrderDetailsActivity"
    }

    /**
     * The binding must be inflated before initView, which reads every view from it, and initView
     * and initPresenter must both run before subscribe.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)


        initView()
        initPresenter()

        // onResume calls subscribe again right after this, because onResume always follows
        // onCreate.
        presenter.subscribe(this)
    }

    /**
     * Reloads the order every time the screen comes back to the front, so data changed while
     * another screen was open is fetched again.
     */
    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
        showOrderData()
    }

    override fun onPause() {
        super.onPause()
        // Detaches the presenter while paused; onResume attaches it again before the reload.
        presenter.unsubscribe()
        // displayMapLocation creates and resumes the map again on the next display. A map that
        // was never created has nothing to release.
        if (isMapCreated) {
            mapView.onPause()
            mapView.onDestroy()
            isMapCreated = false
        }
    }

    /**
     * Caches each view from the binding in a field so the presenter callbacks can reach them
     * directly.
     */
    private fun initView() {
        // Toolbar
        toolbar = binding.layoutToolbar.toolbar

        // Order status
        imageViewStatusIcon = binding.imageViewOrderStatusLogo
        textViewOrderStatus = binding.textViewOrderStatus

        // Order info
        textViewOrderDate = binding.textViewOrderDate
        recyclerViewLineItems = binding.recyclerViewLineItems

        // Order total
        textViewOrderTotal = binding.textViewOrderTotalValue
        textViewShippingLabel = binding.textViewOrderFreightLabel
        textViewShippingValue = binding.textViewOrderFreightValue
        textViewContactSupport = binding.textViewContactSupport
        buttonReorder = binding.buttonReOrder
        // The click goes through the same reorder() the contract exposes, so a click and a
        // presenter-driven reorder take one path.
        buttonReorder.setOnClickListener { reorder() }

        // Tracking codes
        layoutTrackingCodes = binding.layoutTrackingCodes.root
        textViewTrackingDescription = binding.layoutTrackingCodes.textViewMultiplePackageDescription
        recyclerViewTrackingCode = binding.layoutTrackingCodes.recyclerViewTrackingCode

        // Delivery address
        layoutDeliveryAddress = binding.layoutOrderDeliveryAddress.root
        textViewDeliveryShipTo = binding.layoutOrderDeliveryAddress.textViewShipTo
        textViewDeliveryName = binding.layoutOrderDeliveryAddress.textViewName
        textViewDeliveryLineOne = binding.layoutOrderDeliveryAddress.textViewAddressLine1
        textViewDeliveryLineTwo = binding.layoutOrderDeliveryAddress.textViewAddressLine2
        textViewDeliveryCity = binding.layoutOrderDeliveryAddress.textViewAddressCity
        textViewDeliveryPostCode = binding.layoutOrderDeliveryAddress.textViewAddressPostCode
        textViewDeliveryCountry = binding.layoutOrderDeliveryAddress.textViewAddressCountry
        buttonHelp = binding.layoutOrderDeliveryAddress.buttonHelp

        // Pickup address
        layoutPickupAddress = binding.layoutOrderPickupAddress.root
        textViewPickupLocation = binding.layoutOrderPickupAddress.textViewPickupAt
        textViewPickupName = binding.layoutOrderPickupAddress.textViewName
        textViewPickupStoreName = binding.layoutOrderPickupAddress.textViewStoreName
        textViewPickupStorePhoneNumber = binding.layoutOrderPickupAddress.textViewPhoneNumber
        textViewPickupLineOne = binding.layoutOrderPickupAddress.textViewAddressLine1
        textViewPickupLineTwo = binding.layoutOrderPickupAddress.textViewAddressLine2
        textViewPickupPostCode = binding.layoutOrderPickupAddress.textViewAddressPostCode
        textViewPickupCountry = binding.layoutOrderPickupAddress.textViewAddressCountry

        // Map view
        mapView = binding.mapView

        recyclerViewOrderImages = binding.recyclerViewOrderImages

        // The toolbar has to be the support action bar, or neither the back arrow nor the title
        // set later in showOrderData would appear.
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun initPresenter() {
        // Gives the presenter the user-account SDK, the shared Printicular SDK and the tracker
        // inherited from the base activity.
        presenter = OrderDetailPresenter(UserAccountSdk.getInstance(this), PrinticularSDK.shared(this), mTracker)
    }

    override fun showPickUpAddress() {
        layoutPickupAddress.visibility = View.VISIBLE
    }

    override fun hidePickUpAddress() {
        layoutPickupAddress.visibility = View.GONE
    }

    override fun showDeliveryAddress() {
        layoutDeliveryAddress.visibility = View.VISIBLE
    }

    override fun hideDeliveryAddress() {
        layoutDeliveryAddress.visibility = View.GONE
    }

    override fun showReOrderButton() {
        buttonReorder.visibility = View.VISIBLE
    }

    override fun hideReOrderButton() {
        buttonReorder.visibility = View.INVISIBLE
    }

    /**
     * Without an ORDER_ID extra this only logs and leaves the screen empty. If no print services
     * are available it returns early, so neither request is made and the title stays unset. With
     * an id such as "123", it requests details and images for "123" and sets the title from
     * R.string.order_list_number filled with "123".
     */
    override fun showOrderData() {
        val orderId = this.intent.extras?.getString(ORDER_ID, null)
        if (orderId == null) {
            mTracker.logError("USER_ACCOUNT", "no id found, displaying nothing")
        } else {
            val availablePrintServices = mPrinticularOrder.getAvailablePrintServices(this) ?: return
            presenter.getOrderDetails(orderId, availablePrintServices)
            // Images are requested using the current country's code, while details use the list of
            // available print services.
            presenter.getOrderImages(orderId, GeneralUtils.getCurrentCountry(this).countryInfo.countryCode)
            supportActionBar?.title = getString(R.string.order_list_number, orderId)
        }
    }

    /**
     * Looks up the id the same way showOrderData does; with no id it logs the same error and no
     * event is sent.
     */
    override fun reorder() {
        val orderId = this.intent.extras?.getString(ORDER_ID, null)
        if(orderId == null){
            mTracker.logError("USER_ACCOUNT", "no id found, displaying nothing")
        } else{
            mTracker.logEvent("USER_ACCOUNT", "reorder_clicked", "the reorder button was pressed", null)
            presenter.reorder(orderId, mPrinticularOrder)
        }
    }

    /**
     * Finds the order's print service by parsing its id to an Int, and takes the currency symbol
     * from that service's default currency. A missing service or a null or blank currency falls
     * back to the USD symbol. The symbol then feeds the line-item adapter, the total and, later,
     * the freight.
     */
    override fun displayOrderInfo(singleOrder: V2Order) {
        val availablePrintServices = mPrinticularOrder.getAvailablePrintServices(this)
        // Integer.parseInt throws NumberFormatException if the print service id is not a plain
        // integer.
        val printServiceId = Integer.parseInt(singleOrder.printService.id)
        val printServiceById = PrintServiceUtils.getPrintServiceById(availablePrintServices, printServiceId)
        currencySymbol = if(printServiceById?.defaultCurrency.isNullOrBlank()){
            Currency.getInstance("USD").symbol
        } else {
            Currency.getInstance(printServiceById?.defaultCurrency).symbol
        }

        recyclerViewLineItems.adapter = OrderDetailsLineItemAdapter(singleOrder.singleLineItems, currencySymbol)

        // createdAt is parsed as an ISO instant, moved into the device's default time zone and
        // formatted with DEFAULT_DATE_FORMAT in the default locale.
        textViewOrderDate.text = Instant.parse(singleOrder.createdAt).toDateTime().toString(DEFAULT_DATE_FORMAT, Locale.getDefault())
        // The symbol is joined to the total with no space or number formatting, so the text is
        // whatever the total's string form is, with the symbol in front.
        textViewOrderTotal.text = "$currencySymbol${singleOrder.getTotal()}"

        // Shown first so a layout hidden by an earlier call is reset; it is hidden again right
        // below when there are no tracking URLs.
        layoutTrackingCodes.visibility = View.VISIBLE
        val trackingCodes = singleOrder.trackingUrls?.toList()
        if (trackingCodes.isNullOrEmpty()) {
            layoutTrackingCodes.visibility = View.GONE
        }
        else {
            // The multiple-package note appears only with two or more codes; exactly one code
            // hides it.
            if (trackingCodes.size == 1) {
                textViewTrackingDescription.visibility = View.GONE
            }
            else {
                textViewTrackingDescription.visibility = View.VISIBLE
            }
            recyclerViewTrackingCode.adapter = OrderDetailsTrackingCodeAdapter(trackingCodes)
        }
    }

    /**
     * A pickup order has no shipment, so the tracking codes and shipping rows are hidden. The
     * customer name comes from the address, and everything else comes from the store.
     */
    override fun displayPickupInformation(address: V2Address, store: V2Store) {

        layoutTrackingCodes.visibility = View.GONE
        textViewShippingLabel.visibility = View.GONE
        textViewShippingValue.visibility = View.GONE

        textViewPickupName.text = address.name
        textViewPickupStoreName.text = store.name
        textViewPickupLineOne.text = store.lineOne
        // The elvis only covers a null lineTwo, not a blank one; for example, a store with city
        // "Springfield" and region "IL" shows "Springfield, IL".
        textViewPickupLineTwo.text = store.lineTwo ?: ("${store.city}, ${store.storeRegion}")
        textViewPickupCountry.text = store.country
        textViewPickupPostCode.text = store.storePostCode
        // A null or blank phone hides the row. Otherwise the row shows the number, and tapping it
        // opens the dialer with the number filled in but does not start a call.
        if(store.phone.isNullOrBlank()){
            textViewPickupStorePhoneNumber.visibility = View.GONE
        } else {
            textViewPickupStorePhoneNumber.text = store.phone
            textViewPickupStorePhoneNumber.visibility = View.VISIBLE
            textViewPickupStorePhoneNumber.setOnClickListener {
                mTracker.logEvent("ORDER_DETAILS","make_store_call", "make a store call from OrderDetailsScreen", null)
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" + store.phone)
                startActivity(intent)
            }
        }

        // Passing only the store makes the map use the store's own coordinates with no geocoding.
        displayMapLocation(store, null)
    }

    /**
     * Freight is shown with currencySymbol, which displayOrderInfo must already have set.
     */
    override fun displayDeliveryInformation(address: V2Address, order: V2Order) {
        textViewShippingLabel.visibility = View.VISIBLE
        textViewShippingValue.visibility = View.VISIBLE

        textViewShippingValue.text = "$currencySymbol${order.freight}"

        textViewDeliveryName.text = address.name
        textViewDeliveryLineOne.text = address.lineOne

        // The second address line is shown only when it has text, so an empty row takes no space.
        if(address.lineTwo.isNullOrBlank()){
            textViewDeliveryLineTwo.visibility = View.GONE
        } else {
            textViewDeliveryLineTwo.visibility = View.VISIBLE
            textViewDeliveryLineTwo.text = address.lineTwo
        }

        textViewDeliveryCity.text = address.city
        textViewDeliveryPostCode.text = address.postCode
        textViewDeliveryCountry.text = address.country

        // Passing only the address makes displayMapLocation geocode it before placing a marker.
        displayMapLocation(null, address)
    }

    override fun displayOrderImages(lineItems: List<V2LineItem>) {
        // Rebuilds the image adapter on each call, with an empty click handler.
        recyclerViewOrderImages.adapter = OrderDetailsProductGroupAdapter(lineItems, false) {}

    }

    /**
     * Looks up the client print service for the order's print service to get a support email and a
     * FAQ URL, then shows or hides the contact-support text and the help button depending on which
     * of these is present.
     */
    override fun displayFaqLinkAndSupportEmail(printServiceId: String,
                                               orderId: String,
                                               orderSucceeded: Boolean) {

        val clientPrintServiceForPrintService = mPrinticularOrder.getClientPrintServiceForPrintService(printServiceId)
        // Each value falls back from the print service to its client, then to an empty string. For
        // example, with no service email but a client email, the client's email is used; with
        // neither, the string is empty and contact support is hidden.
        var supportEmail = clientPrintServiceForPrintService?.supportEmail ?: clientPrintServiceForPrintService?.clients?.supportEmail ?: ""
        val faqUrl = clientPrintServiceForPrintService?.supportUrl ?: clientPrintServiceForPrintService?.clients?.supportUrl ?: ""

        // A succeeded order never shows contact support, even when an email exists.
        // showContactSupport and hideContactSupport also set this view's visibility, so whichever
        // call comes last decides it.
        if (supportEmail.isNullOrBlank() || orderSucceeded) {
            textViewContactSupport.visibility = View.GONE
        } else {
            textViewContactSupport.visibility = View.VISIBLE
            textViewContactSupport.setOnClickListener {
                mTracker.logEvent("ORDER_DETAILS","send_support_email", "send support email from OrderDetailsScreen", null)
                // Opens a chooser of email apps with the address, a subject that includes the
                // order number, and a fixed app version in the body.
                val email = Intent(Intent.ACTION_SEND)
                email.type = "text/plain"
                email.putExtra(Intent.EXTRA_EMAIL, arrayOf(supportEmail))
                email.putExtra(Intent.EXTRA_SUBJECT, "Print Yum - Android Order: #$orderId")
                email.putExtra(Intent.EXTRA_TEXT, "App Version: 2.1.0")
                startActivity(Intent.createChooser(email, "Select your email client"))
            }
        }

        if (faqUrl.isNullOrBlank()) {
            buttonHelp.visibility = View.GONE
        } else {
            buttonHelp.visibility = View.VISIBLE
            // The URL is handed to GeneralUtils.viewUri when the help button is tapped.
            buttonHelp.setOnClickListener {
                mTracker.logEvent("ORDER_DETAILS","go_to_faq_web_page", "go to faq web page from OrderDetailsScreen", null)
                GeneralUtils.viewUri(this@OrderDetailsActivity, faqUrl)
            }
        }
    }

    override fun setOrderStatusText(stringRes: Int) {
        textViewOrderStatus.text = getString(stringRes)
    }

    /**
     * All four status icons are loaded into the same ImageView through showIcon, so each call
     * replaces the previous icon.
     */
    override fun showOrderInProgressStatus() {
        showIcon(R.drawable.ic_inprogress)
    }

    override fun showDeliveryStatus() {
        showIcon(R.drawable.ic_shipped)
    }

    override fun showPickUpStatus() {
        showIcon(R.drawable.ic_pin)

    }

    override fun showFailedStatus() {
        showIcon(R.drawable.ic_failed)
    }

    /**
     * Turns the status text and icon red as well as showing the support link; hideContactSupport
     * sets both back to the accent color.
     */
    override fun showContactSupport() {
        textViewContactSupport.visibility = View.VISIBLE
        textViewOrderStatus.setTextColor(ContextCompat.getColor(this, R.color.material_red_900))
        imageViewStatusIcon.setColorFilter(ContextCompat.getColor(this, R.color.material_red_900))
    }

    override fun hideContactSupport() {
        textViewOrderStatus.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        imageViewStatusIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent))
        textViewContactSupport.visibility = View.GONE
    }

    /**
     * finish() is called first so this screen is not left on the back stack under the login
     * screen; the error message goes to LoginActivity as an extra.
     */
    override fun revertToLoginScreen(errorMessage: String) {
        finish()
        val intentLoginRevert = Intent(this, LoginActivity::class.java)
        intentLoginRevert.putExtra(LoginActivity.ERROR_MESSAGE, errorMessage)
        startActivity(intentLoginRevert)
    }

    /**
     * When a store is given, it wins over an address. The map is created and resumed on every
     * call, and isMapCreated is set so onPause can release it. The map becomes visible only once a
     * marker is placed, so a geocode that returns null leaves it as it was; with no store and no
     * address it is hidden.
     */
    override fun displayMapLocation(store: V2Store?, address: V2Address?) {
        if (store != null || address != null) {
            // A null bundle means the map starts with no saved state; onPause destroys it, so each
            // display builds a fresh one.
            mapView.onCreate(null)
            mapView.onResume()
            isMapCreated = true
            mapView.getMapAsync { googleMap ->
                val markerOptions = MarkerOptions()

                if (store != null) {
                    val locationLatLng = LatLng(store.latitude, store.longitude)
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, DEFAULT_ZOOM_VALUE))
                    markerOptions.position(locationLatLng).icon(BitmapDescriptorFactory.defaultMarker())

                    googleMap.addMarker(markerOptions)
                    mapView.visibility = View.VISIBLE

                } else if (address != null) {
                    // Geocode the delivery address off the main thread, then place the marker on the UI thread
                    launch {
                        // A null result means the address could not be located; no marker is added
                        // and the map's visibility is not changed.
                        val locationAddress: Address? = presenter.getLocationsFromAddress(Geocoder(this@OrderDetailsActivity), address)

                        // GoogleMap calls must run on the main thread, so the camera move and
                        // marker happen in a Main dispatcher launch.
                        launch(Dispatchers.Main) {
                            if (locationAddress != null) {
                                val locationLatLng = LatLng(locationAddress.latitude, locationAddress.longitude)
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, DEFAULT_ZOOM_VALUE))
                                markerOptions.position(locationLatLng).icon(BitmapDescriptorFactory.defaultMarker())

                                googleMap.addMarker(markerOptions)
                                mapView.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                // Runs as soon as the map is ready, before a pending geocode finishes, so the map
                // stays a fixed preview that the user cannot pan or zoom.
                googleMap.uiSettings.setAllGesturesEnabled(false)
            }
        }
        else {
            mapView.visibility = View.GONE
        }
    }

    override fun showNoItemsReorderableWarning() {
        ErrorUtils.displayGeneralErrorDialog(this, R.string.error_no_reorderable_items)
    }

    /**
     * The local is lateinit so that the confirm and cancel lambdas can refer to the sheet before
     * it is assigned. Confirm dismisses the sheet and goes either to payment setup or straight to
     * placing the order; cancel only dismisses it.
     */
    override fun showRemovedLineItemsWarning(showPaymentConfigDialogOnConfirm: Boolean, lineItems: List<V2LineItem>) {
        lateinit var removedItemsBottomSheet: BottomSheetUnavailableLineItems
        removedItemsBottomSheet = BottomSheetUnavailableLineItems
            .newInstance(lineItems,
                {
                    removedItemsBottomSheet.dismiss()
                    if (showPaymentConfigDialogOnConfirm) {
                        showPaymentConfigBottomSheet()
                    } else {
                        goToPlaceOrderScreen()
                    }
                },
                { removedItemsBottomSheet.dismiss() })
        removedItemsBottomSheet.show(supportFragmentManager, "BottomSheetUnavailableLineItems")
    }

    /**
     * Uses the same lateinit pattern so the callback can dismiss its own sheet; after the payment
     * method is chosen, the place-order screen opens.
     */
    override fun showPaymentConfigBottomSheet() {
        lateinit var paymentMethodBottomSheet: BottomSheetPaymentMethod
        paymentMethodBottomSheet = BottomSheetPaymentMethod
            .newInstance(mPrinticularOrder) {
                paymentMethodBottomSheet.dismiss()
                goToPlaceOrderScreen()
            }

        paymentMethodBottomSheet.show(supportFragmentManager, "BottomSheetPaymentMethod")
    }

    override fun goToPlaceOrderScreen() {
        // This activity stays on the back stack, so pressing back from placing the order returns
        // here.
        startActivity(Intent(this, PlaceOrderNewActivity::class.java))
    }

    private fun showIcon(drawableRes: Int) {
        GlideApp.with(this).load(drawableRes).into(imageViewStatusIcon)
    }

    companion object {
        /**
         * Callers must put the order id under this key as a String extra; showOrderData and
         * reorder both read it.
         */
        const val ORDER_ID = "order_id"
        private const val DEFAULT_DATE_FORMAT = "MMM dd, YYYY"
        /**
         * One zoom level is shared by the store marker and the geocoded delivery marker.
         */
        private const val DEFAULT_ZOOM_VALUE = 16f
    }
}
