/*
 * Runs the order checkout screen. It binds the section fragments declared in the layout, builds a
 * PlaceOrderPresenter from the shared order, and forwards user actions to it: terms, SMS, coupon
 * and place order. The presenter is subscribed in onStart and unsubscribed in onStop, and onResume
 * reloads saved user details and starts a background coupon dry run. Placing an order disables the
 * button and launches presenter.placeOrder. The Google Pay result, a successful Simplify 3-D
 * Secure check and a successful upload each call onPlaceOrderClicked again. State shared through
 * mPrinticularOrder and the static *InfoState objects is cleared in onStop, onDestroy and
 * goToConfirmationActivity under different conditions.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galvaren.paymentsdk.StripePaymentController
import com.galvaren.printicularsdk.model.jsonapi.Order
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.SimplyBluConfig
import com.simplify.android.sdk.Simplify
import com.simplify.android.sdk.SimplifyMap
import com.simplify.android.sdk.SimplifySecure3DCallback
import com.stripe.android.Stripe
import com.stripe.android.model.Token
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityPlaceOrderNewBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.confirmation.ConfirmationActivity
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.BasicInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.DeliveryInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.OrderInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.PaymentInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.UpsellRepository
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.PlaceOrderPresenter
import com.zenvatia.printicularandroid.screen.upload.UploadActivity
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.ui.BottomSheetCoupon
import com.zenvatia.printicularandroid.ui.ButtonInflater
import com.zenvatia.printicularandroid.ui.MyBounceInterpolator
import com.zenvatia.printicularandroid.ui.SubmitCouponListener
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.FirebaseSettings
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.HtmlUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.VibrationService

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver

import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Order screen: hosts the section fragments and connects them to the presenter, Google Pay
 * (through a Stripe token) and Simplify 3-D Secure. Order data is shared through mPrinticularOrder
 * and the *InfoState objects.
 */
class PlaceOrderNewActivity : DynamicLinkActivity(), PlaceOrderNewContract.PlaceOrderNewView, BaseCoroutine, SubmitCouponListener, SimplifySecure3DCallback {

    /**
     * Assigned in onCreate only after the mIsAppReady check passes; initView binds the other
     * lateinit view fields from it.
     */
    private lateinit var binding: ActivityPlaceOrderNewBinding
    private lateinit var toolbar: Toolbar
    /**
     * Set in initView by looking up fragments already placed by the layout, so they exist once
     * setContentView has run.
     */
    private lateinit var basicInfoFragment: BasicInfoFragment
    private lateinit var storeInfoFragment: StoreInfoFragment
    private lateinit var addressInfoFragment: DeliveryInfoFragment
    private lateinit var paymentInfoFragment: PaymentInfoFragment
    private lateinit var orderItemInfoFragment: OrderItemInfoFragment
    private lateinit var thumbnailFragment: ThumbnailFragment
    private lateinit var upsellFragment: UpsellFragment
    private lateinit var receiveSmsLayout: FrameLayout
    private lateinit var receiveSmsTextView: TextView
    private lateinit var receiveSmsSwitch: SwitchCompat
    private lateinit var couponButton: Button
    private lateinit var termsCheckBox: CheckBox
    private lateinit var placeOrderButton: ConstraintLayout
    private lateinit var placeOrderImageView: ImageView
    private lateinit var placeOrderTextView: TextView
    private lateinit var placeOrderStoreNameTextView: TextView
    private lateinit var buttonPayWithGoogle: RelativeLayout
    private lateinit var placeOrderButtonChevron: ImageView
    private var keepOrder = false

    /**
     * Created in initPresenter, after initView has registered the listeners that call it; those
     * listeners read the field only when they fire.
     */
    lateinit var presenter: PlaceOrderNewContract.Presenter

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. RESULT_OK runs the whole place-order flow again, while any other
     * result, such as back, only re-enables the button that onPlaceOrderClicked disabled.
     */
    private val uploadRequest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            onPlaceOrderClicked()
        } else {
            enablePlaceOrderButton()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The payment flags are set before super.onCreate and before the layout creates the
        // section fragments. use3DSecure is only ever forced to true here, so without SimplyBlu it
        // keeps whatever value it already had.
        val useSimplyBlu = mPrinticularOrder?.paymentConfig is SimplyBluConfig
        PaymentInfoState.useSimplyBlu = useSimplyBlu
        if (useSimplyBlu) {
            PaymentInfoState.use3DSecure = true
        }

        super.onCreate(savedInstanceState)
        // When the app is not ready, the screen is left unbuilt: no binding, views, presenter or
        // fragment listeners.
        if (!mIsAppReady) {
            return
        }
        binding = ActivityPlaceOrderNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Order matters: initView binds the fragments and views, initPresenter needs the order
        // they read from, and setChildUpdateListeners registers listeners that call both the
        // presenter and the fragments.
        initView()
        initPresenter()
        setChildUpdateListeners()
    }

    override fun onStart() {
        super.onStart()
        presenter.subscribe(this)
        this.currentFocus?.clearFocus()

        // Kotlin's null-safe String equals is used here, so a missing print service or id skips
        // the event instead of throwing.
        if (mPrinticularOrder?.printService?.id.equals("21")) {
            mTracker.logEvent("ABtest", "place_order_screen_fuji_us","Activation event for shipping option",null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume schedules a new delayed bounce if the form is already complete; see
        // animatePlaceOrderButton.
        animatePlaceOrderButton()
        // The print service id is parsed as an Int. The same preferences file and id are later
        // passed to saveCustomerId in goToConfirmationActivity.
        presenter.getSavedUserDetails(
            getSharedPreferences(
                "com.galvaren.printyum.userdetails",
                Context.MODE_PRIVATE
            ), mPrinticularOrder.printService.id.toInt()
        )
        presenter.onViewReady()
        // The promo coupon is copied onto the order first, so the dry run that follows checks it.
        addPromoCouponIfNeeded()
        checkCouponInBackground()
    }

    override fun onStop() {
        presenter.unsubscribe()
        // keepOrder is a one-shot flag set only by goToUploadActivity. Leaving for the upload
        // keeps the shipping and order state, and so does a stop while the screen stays open (3-D
        // Secure, Google Pay, the app in the background); leaving the screen clears it so
        // shipping methods are fetched again.
        if (!keepOrder && isFinishing) {
            mPrinticularOrder.availableShippingMethods = null
            mPrinticularOrder.shippingMethod = null
            ShippingOptionInfoState.availableShippingMethods = null
            OrderInfoState.resetState()
            // A reorder also drops its store, print service, items, address and country, so the
            // next order does not start from the reordered one.
            if (mPrinticularOrder.isReOrder) {
                mPrinticularOrder.setStore(null, false)
                mPrinticularOrder.printService = null
                mPrinticularOrder.orderItems.clear()
                mPrinticularOrder.isReOrder = false
                mPrinticularOrder.address = null
                mPrinticularOrder.reOrderCountry = null
            }
        } else {
            keepOrder = false
        }
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A configuration change keeps the coupon for the recreated screen.
        if (!isChangingConfigurations) {
            mPrinticularOrder?.couponCode = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            PAY_WITH_GOOGLE_CODE -> {
                // No result data, for example when the user cancels the sheet, only re-enables the
                // button; the return ends the method.
                val paymentData = data?.let { PaymentData.getFromIntent(it) } ?: return enablePlaceOrderButton()
                // Google Pay puts the gateway token inside
                // paymentMethodData.tokenizationData.token as a JSON string, which is parsed again
                // into a Stripe Token. Its id becomes PaymentInfoState.paymentId before placeOrder
                // runs again.
                val jsonObject = JSONObject(paymentData.toJson())
                    .getJSONObject("paymentMethodData")
                    .getJSONObject("tokenizationData")
                val token = Token.fromJson(JSONObject(jsonObject.getString("token"))) ?: return
                PaymentInfoState.paymentId = token.id
                onPlaceOrderClicked()
            }
            else -> {
                // Every other request code goes to Simplify, with this activity as the
                // SimplifySecure3DCallback that receives the onSecure3D* calls below.
                Simplify.handle3DSResult(requestCode, resultCode, data, this)
            }
        }
    }

    private fun initView() {
        toolbar = binding.layoutToolbar.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The casts throw if the layout lacks one of these fragment ids or holds a different type
        // there.
        basicInfoFragment =
                supportFragmentManager.findFragmentById(R.id.fragment_place_order_basic_info) as BasicInfoFragment
        storeInfoFragment =
                supportFragmentManager.findFragmentById(R.id.fragment_store_info) as StoreInfoFragment
        addressInfoFragment =
                supportFragmentManager.findFragmentById(R.id.fragment_place_order_delivery_info) as DeliveryInfoFragment
        paymentInfoFragment =
                supportFragmentManager.findFragmentById(R.id.fragment_payment_info) as PaymentInfoFragment
        orderItemInfoFragment =
                supportFragmentManager.findFragmentById(R.id.fragment_order_item_info) as OrderItemInfoFragment
        thumbnailFragment =
                supportFragmentManager.findFragmentById(R.id.fragment_thumbnail) as ThumbnailFragment
        upsellFragment =
                supportFragmentManager.findFragmentById(R.id.fragment_upsell) as UpsellFragment

        receiveSmsLayout = binding.flReceiveSms.root
        receiveSmsTextView = binding.flReceiveSms.tvReceiveSms
        receiveSmsSwitch = binding.flReceiveSms.switchReceiveSms
        // CompoundButton fires this listener on programmatic changes too, so showSmsChecked passes
        // its value back to the presenter.
        receiveSmsSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.onSmsCheckChanged(isChecked)
        }

        couponButton = binding.btnAddCoupon
        termsCheckBox = binding.layoutCheckBoxTermsAndConditions.checkBoxTermsAndConditions
        placeOrderButton = binding.layoutCheckBoxTermsAndConditions.buttonPickUp.root
        placeOrderTextView = binding.layoutCheckBoxTermsAndConditions.buttonPickUp.tvPickUpText
        placeOrderImageView = binding.layoutCheckBoxTermsAndConditions.buttonPickUp.ivPickUpLogo
        placeOrderStoreNameTextView = binding.layoutCheckBoxTermsAndConditions.buttonPickUp.tvStoreNameInBtn
        placeOrderButtonChevron = binding.layoutCheckBoxTermsAndConditions.buttonPickUp.ivPickUpChevron
        buttonPayWithGoogle = binding.layoutCheckBoxTermsAndConditions.buttonPayWithGoogle.root


        val termsUrl: String =
            ClientPrintServiceUtils.getTermsUrl(mPrinticularOrder)
        val privacyUrl: String =
            ClientPrintServiceUtils.getPrivacyUrl(mPrinticularOrder)

        // The terms string embeds both URLs as HTML links; LinkMovementMethod makes them clickable
        // inside the checkbox label.
        termsCheckBox.text = HtmlUtils.compatFromString(
            getString(
                R.string.terms_and_services,
                termsUrl,
                privacyUrl
            )
        )
        termsCheckBox.movementMethod = LinkMovementMethod.getInstance()

        // Like the SMS switch, this also fires when showTermsChecked sets the box, not only on
        // taps.
        termsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            presenter.onTermsCheckChanged(isChecked)
        }
        couponButton.setOnClickListener {
            showCouponBottomSheet()
        }

        // Setting the listener on attach covers sheets created by showCouponBottomSheet and sheets
        // the FragmentManager restores after recreation.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is BottomSheetCoupon) {
                fragment.submitCouponListener = this
            }
        }
        // Both buttons share one handler; toggleDisplayedPaymentButton decides which one is
        // visible.
        buttonPayWithGoogle.setOnClickListener {
            onPlaceOrderClicked()
        }
        placeOrderButton.setOnClickListener {
            onPlaceOrderClicked()
        }
        setButtonDisplay()

        // hasSmsNotification returns a nullable Boolean, so null is treated the same as false.
        if (mPrinticularOrder.printService.hasSmsNotification() == true) {
            setSmsNotificationVisible()
        } else {
            setSmsNotificationGone()
        }

        val hasCoupon = mPrinticularOrder.printService.hasCoupon()
        // The coupon button appears only when the service supports coupons (null counts as no) and
        // no promo content is enabled; promo coupons are applied by addPromoCouponIfNeeded.
        if (hasCoupon != null &&
            hasCoupon && !promoUtils.shouldEnableContent(
                    this,
                    mPrinticularOrder.content
            )
        ) {
            setCouponButtonVisible()
        } else {
            setCouponButtonGone()
        }
    }

    private fun initPresenter() {
        val printService = mPrinticularOrder.printService
        // Yields null when the print service has no product with this id; the null is passed on to
        // getUpsellData.
        val product = printService.products.find {
            it.id == "1831"
        }
        // A missing currency becomes an empty string. The device time zone is passed as its id,
        // such as "Europe/London".
        presenter = PlaceOrderPresenter(
            mPrinticularOrder,
            PrintServiceUtils.getCountrySettingsRespectReorder(this, mPrinticularOrder).currencySettings.currency
                ?: "",
            sdk,
            PrintServiceUtils.isShippingOptionEnabled(this, mPrinticularOrder),
            FirebaseSettings.enableUpsellFragment(this),
            UpsellRepository().getUpsellData(this, product, printService),
            mTracker,
            analyticsName,
            TimeZone.getDefault().id
        )

    }

    override fun enablePlaceOrderButton() {
        // Work is posted to the main thread so callers from background coroutines can touch the
        // view.
        launch(Dispatchers.Main) {
            placeOrderButton.isEnabled = true
        }
    }

    override fun setCouponButtonGone() {
        couponButton.visibility = View.GONE
    }

    override fun setCouponButtonVisible() {
        couponButton.visibility = View.VISIBLE
    }

    /**
     * Reached from both buttons, the upload result, the Google Pay result and a successful 3-D
     * Secure check.
     */
    override fun onPlaceOrderClicked() {
        VibrationService.vibrateIfRequired(this, "1")

        mTracker.logEvent(
            "ORDER",
            "place_order_button_clicked",
            "The place order button was clicked on the place order screen",
            null
        )
        // Disabled before placeOrder starts so repeat taps cannot submit twice. It is re-enabled
        // by enablePlaceOrderButton, displayError, goToConfirmationActivity and a failed upload
        // result.
        placeOrderButton.isEnabled = false
        // Launched in BaseCoroutine's default context, not explicitly on Main.
        launch {
            presenter.placeOrder()
        }
    }

    override fun setSmsNotificationGone() {
        receiveSmsLayout.visibility = View.GONE
    }

    override fun setSmsNotificationVisible() {
        receiveSmsLayout.visibility = View.VISIBLE
    }

    override fun animatePlaceOrderButton() {
        // Since && binds tighter than ||, this reads: name, email and phone valid AND (pickup with
        // a store chosen OR delivery with a valid country) AND terms checked. For example, a
        // delivery order with an invalid country never bounces.
        if (BasicInfoState.validName && BasicInfoState.validEmail && BasicInfoState.validPhone &&
            ((mPrinticularOrder.printService.fulfillmentType == FulfillmentType.PICKUP) && StoreInfoState.store != null ||
                    (mPrinticularOrder.printService.fulfillmentType == FulfillmentType.DELIVERY) && DeliveryInfoState.validCountry) &&
            termsCheckBox.isChecked) {
            val completable: DisposableCompletableObserver =
                object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        val myAnim =
                            AnimationUtils.loadAnimation(
                                this@PlaceOrderNewActivity,
                                R.anim.button_bounce
                            )
                        val interpolator = MyBounceInterpolator(0.2, 20.0)
                        myAnim.interpolator = interpolator
                        if (placeOrderButton.visibility == View.VISIBLE) {
                            placeOrderButton.startAnimation(myAnim)
                        } else if (buttonPayWithGoogle.visibility == View.VISIBLE) {
                            buttonPayWithGoogle.startAnimation(myAnim)
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                }

            // Completes after 5 seconds and then bounces whichever of the two buttons is visible
            // on the main thread. The observer is added to mCompositeDisposable so it can be
            // disposed with that container.
            Completable.complete()
                .delay(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(completable)

            mCompositeDisposable.add(completable)
        }

    }

    override fun showCouponBottomSheet() {
        val dialogFragment = BottomSheetCoupon.newInstance()
        // Any open progress dialog is closed before the sheet appears.
        dismissDialog()
        dialogFragment.show(supportFragmentManager, "BottomSheetCoupon")
    }

    override fun submitCoupon(
        couponString: String,
        fragment: BottomSheetDialogFragment
    ) {
        // Without a network the error dialog is shown and the method returns before dismiss, so
        // the coupon sheet stays open.
        if (!ErrorUtils.checkNetworkAndDisplayErrorDialogIfNeeded(this)) {
            return
        }
        showProgressDialog()
        launch {
            // Unlike the background check in checkCouponInBackground, a typed coupon requires an
            // address for pickup and reports errors to the view. The call is not awaited, so the
            // sheet closes right away.
            presenter.submitDryRun(
                couponString,
                PrintServiceUtils.getCountrySettingsRespectReorder(this@PlaceOrderNewActivity, PrinticularApplication.getPrinticularOrder()).countryInfo.countryCode,
                requireAddressForPickup = true,
                updateViewOnError = true
            )
        }
        fragment.dismiss()
    }

    override fun setChildUpdateListeners() {
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is PlaceOrderNewContract.BaseNewPlaceOrderView) {
                fragment.setOrderChangingEventListener { showErrors, refresh ->

                    // re-check the currently selected country whenever a section of the order changes
                    val countrySettings =
                        PrintServiceUtils.getCountrySettingsRespectReorder(this, PrinticularApplication.getPrinticularOrder())
                    // When sub-countries are included, the saved country code is used, or an empty
                    // string if none is saved; otherwise the code from the country settings is
                    // used.
                    val savedCountryCode = if (countrySettings.countryInfo.isIncludeSubCountries) {
                        GeneralUtils.getSavedCountryCode(this) ?: ""
                    } else {
                        countrySettings.countryInfo.countryCode
                    }

                    // updateCountry is launched and not awaited, so the child refresh below does
                    // not wait for it.
                    launch {
                        presenter.updateCountry(this@PlaceOrderNewActivity, savedCountryCode, refresh)
                    }

                    updateChildViews(showErrors, 0)
                    toggleDisplayedPaymentButton()
                    handleUpsellDisplay()
                }
            }
        }
    }

    /**
     * Every fragment that implements the contract is updated, whether shown or hidden.
     */
    override fun updateChildViews(showErrors: Boolean, viewId: Int) {
        supportFragmentManager.fragments.forEach {
            if (it is PlaceOrderNewContract.BaseNewPlaceOrderView) {
                it.updateViews(showErrors, viewId)
            }
        }
    }

    /**
     * A blank message, such as "" or "  ", is replaced by the general error text. The button is
     * re-enabled and the progress dialog dismissed before the error appears.
     */
    override fun displayError(errorMessage: String) {
        launch(Dispatchers.Main) {
            placeOrderButton.isEnabled = true
            hideDialog()

            val message = errorMessage.ifBlank { getString(R.string.error_general) }
            ErrorUtils.displayGeneralErrorDialog(this@PlaceOrderNewActivity, message)

        }
    }

    /**
     * The resource id is resolved to a string and goes through the same path, blank check
     * included.
     */
    override fun displayError(res: Int) {
        displayError(getString(res))
    }

    override fun showDialog() {
        launch(Dispatchers.Main) {
            showProgressDialog()
        }
    }

    override fun hideDialog() {
        launch(Dispatchers.Main) {
            dismissDialog()
        }
    }

    override fun goToFirstScreen() {
        revertToFirstScreen()
    }

    override fun payWithGoogle() {
        // A missing currency becomes an empty string. When the presenter returns no request or no
        // payment client is set, the method ends without opening Google Pay; the return leaves
        // payWithGoogle, not just the let block.
        val currency = PrintServiceUtils.getCurrentCurrency(this, mPrinticularOrder) ?: ""
        val stripeKey = ClientPrintServiceUtils.getStripeKey(mPrinticularOrder)
        val paymentDataRequest = presenter.getGooglePayCardToken(currency, stripeKey)
        paymentDataRequest?.let {
            if (PaymentInfoState.paymentClient == null) {
                return
            }
            // The result comes back to onActivityResult under PAY_WITH_GOOGLE_CODE.
            AutoResolveHelper.resolveTask(
                PaymentInfoState.paymentClient!!.loadPaymentData(it),
                this,
                PAY_WITH_GOOGLE_CODE
            )
        }
    }

    override fun processSimplyBluToken3DSecure(simplifyMap: SimplifyMap) {
        // The 3-D Secure result comes back through onActivityResult's else branch into the
        // onSecure3D* callbacks below.
        Simplify.start3DSActivity(this@PlaceOrderNewActivity, simplifyMap)
    }

    override fun onSecure3DCancel() {
        handleSimplyBlu3DFailure(getString(R.string.error_payment_cancel))
    }

    /**
     * On success the order is placed again with the progress dialog showing; an unsuccessful
     * result uses the general error text.
     */
    override fun onSecure3DComplete(success: Boolean) {
        if (success) {
            showProgressDialog()
            onPlaceOrderClicked()
        } else {
            handleSimplyBlu3DFailure(getString(R.string.error_general))
        }
    }

    override fun onSecure3DError(message: String) {
        handleSimplyBlu3DFailure(message)
    }

    /**
     * Each 3-D Secure outcome other than success ends here: the dialog is closed, the error is
     * shown and logged, the payment id is cleared so the next attempt starts without it, and the
     * button is re-enabled.
     */
    private fun handleSimplyBlu3DFailure(message: String) {
        dismissDialog()
        ErrorUtils.displayGeneralErrorDialog(this, message)
        mTracker.logError("simplyblu_3d_failure", message)
        PaymentInfoState.paymentId = null
        enablePlaceOrderButton()
    }

    override fun goToUploadActivity() {
        // Set before launching, so the onStop that follows sees it.
        keepOrder = true
        uploadRequest.launch(Intent(this, UploadActivity::class.java))
    }

    override fun goToConfirmationActivity(order: Order) {
        launch (Dispatchers.Main) {
            // Runs on Main: the button is re-enabled, a non-blank customer id is saved, and all
            // section state is cleared before the confirmation screen starts. mPrinticularOrder is
            // not cleared here.
            placeOrderButton.isEnabled = true

            // Store the customerId if it isn't empty
            PaymentInfoState.customerId?.let {
                if (it.isNotBlank()) {
                    presenter.saveCustomerId(
                        this@PlaceOrderNewActivity.getSharedPreferences(
                        "com.galvaren.printyum.userdetails",
                        Context.MODE_PRIVATE
                    ), it, mPrinticularOrder.printService.id.toInt())
                }
            }

            // Reset order state
            resetState()

            val intent = Intent(this@PlaceOrderNewActivity, ConfirmationActivity::class.java)
            // The confirmation screen reads the order from this extra.
            intent.putExtra(KEY_ORDER, order)
            startActivity(intent)
        }
    }

    private fun toggleDisplayedPaymentButton() {
        // Google Pay shows its own button; every other payment type shows the place-order button,
        // restyled by setButtonDisplay.
        if (PaymentInfoState.paymentType == PaymentInfoState.PaymentType.GOOGLE_PAY) {
            buttonPayWithGoogle.visibility = View.VISIBLE
            placeOrderButton.visibility = View.GONE
        } else {
            buttonPayWithGoogle.visibility = View.GONE
            placeOrderButton.visibility = View.VISIBLE
            setButtonDisplay()
        }
    }

    private fun handleUpsellDisplay() {
        presenter.handleUpsellDisplay()
    }

    private fun setButtonDisplay() {
        // The same view is passed as the pickup or the delivery button according to fulfillment
        // type, with the other slot null.
        val isDelivery = mPrinticularOrder.printService.fulfillmentType == FulfillmentType.DELIVERY
        val pickupButton = if (isDelivery) null else placeOrderButton
        val deliveryButton = if (isDelivery) placeOrderButton else null
        ButtonInflater.setConfirmOrderButtons(this, mTracker, mPrinticularOrder,
            pickupButton, deliveryButton,
            placeOrderTextView, placeOrderImageView,
            placeOrderButtonChevron, placeOrderStoreNameTextView, analyticsName)
        // The chevron is hidden after ButtonInflater runs, so this setting wins over whatever it
        // chose.
        placeOrderButtonChevron.visibility = View.GONE
    }

    /**
     * Resets all six static section states; mPrinticularOrder is left alone.
     */
    private fun resetState() {
        BasicInfoState.resetState()
        DeliveryInfoState.resetState()
        OrderInfoState.resetState()
        ShippingOptionInfoState.resetState()
        PaymentInfoState.resetState()
        StoreInfoState.resetState()
    }

    private fun addPromoCouponIfNeeded() {
        // This uses the three-argument shouldEnableContent that also takes the print service. If
        // the content carries no coupon, couponCode is set to null.
        if (promoUtils.shouldEnableContent(this@PlaceOrderNewActivity, mPrinticularOrder.content, mPrinticularOrder.printService)) {
            mPrinticularOrder.couponCode = mPrinticularOrder.content?.contentData?.couponCode
        }
    }

    private fun checkCouponInBackground() {
        launch {
            // The coupon may be null here. This check does not require an address for pickup and
            // does not update the view on error.
            presenter.submitDryRun(
                mPrinticularOrder.couponCode,
                PrintServiceUtils.getCountrySettingsRespectReorder(this@PlaceOrderNewActivity, PrinticularApplication.getPrinticularOrder()).countryInfo.countryCode,
                requireAddressForPickup = false,
                updateViewOnError = false
            )
        }
    }

    override fun getStripePaymentController(): StripePaymentController {
        val key = ClientPrintServiceUtils.getStripeKey(PrinticularApplication.getPrinticularOrder())
        // A new Stripe client is built on each call from the order's key, with no connected
        // account id and logging off.
        return StripePaymentController(Stripe(this, key, null, false))
    }

    override fun getCurrency(): String {
        // A null currency becomes an empty string here.
        return PrintServiceUtils.getCurrentCurrency(this, mPrinticularOrder) ?: ""

    }

    override fun getCountrySettings(): CountrySettings {
        return PrintServiceUtils.getCountrySettingsRespectReorder(this, PrinticularApplication.getPrinticularOrder())
    }

    /**
     * When promo content is enabled, the coupon is saved to shared preferences through promoUtils
     * and the order's content is cleared.
     */
    override fun removePromoIfNeeded(coupon: String?) {
        if (promoUtils.shouldEnableContent(this@PlaceOrderNewActivity,
                mPrinticularOrder.content
            )
        ) {
            promoUtils.addCouponToSharedPreferences(this, coupon)
            mPrinticularOrder.content = null
        }
    }

    override fun showMap() {
        storeInfoFragment.showMap()
    }

    override fun hideMap() {
        storeInfoFragment.hideMap()
    }

    override fun hideStoreInfoFragment() {
        // Each show or hide is its own committed transaction; commit() throws
        // IllegalStateException if called after the activity has saved its state.
        supportFragmentManager.beginTransaction().hide(storeInfoFragment).commit()
    }

    override fun showStoreInfoFragment() {
        supportFragmentManager.beginTransaction().show(storeInfoFragment).commit()
    }

    override fun hideAddressInfoFragment() {
        supportFragmentManager.beginTransaction().hide(addressInfoFragment).commit()
    }

    override fun showAddressInfoFragment() {
        supportFragmentManager.beginTransaction().show(addressInfoFragment).commit()
    }

    override fun hidePaymentInfoFragment() {
        supportFragmentManager.beginTransaction().hide(paymentInfoFragment).commit()
    }

    override fun showPaymentInfoFragment() {
        supportFragmentManager.beginTransaction().show(paymentInfoFragment).commit()
    }

    override fun hideOrderInfoFragment() {
        supportFragmentManager.beginTransaction().hide(orderItemInfoFragment).commit()
    }

    override fun showOrderInfoFragment() {
        supportFragmentManager.beginTransaction().show(orderItemInfoFragment).commit()
    }

    override fun showThumbnailFragment() {
        supportFragmentManager.beginTransaction().show(thumbnailFragment).commit()
    }

    override fun hideThumbnailFragment() {
        supportFragmentManager.beginTransaction().hide(thumbnailFragment).commit()
    }

    override fun showUpsellFragment() {
        supportFragmentManager.beginTransaction().show(upsellFragment).commit()

    }

    override fun hideUpsellFragment() {
        supportFragmentManager.beginTransaction().hide(upsellFragment).commit()
    }

    override fun showTermsChecked(doesAcceptTerms: Boolean) {
        termsCheckBox.isChecked = doesAcceptTerms
    }

    override fun showTermsUncheckedDialog() {
        launch(Dispatchers.Main) {
            // The dialog cannot be cancelled, so the presenter always gets exactly one result:
            // true from the positive button, false from the negative.
            MaterialDialog.Builder(this@PlaceOrderNewActivity)
                .title(R.string.dialog_terms_n_privacy_title)
                .content(R.string.dialog_terms_n_privacy_msg)
                .positiveText(R.string.dialog_terms_n_privacy_btn_positive)
                .onPositive { _, _ ->
                    presenter.onTermsUncheckedDialogResult(true)
                }
                .negativeText(R.string.dialog_terms_n_privacy_btn_negative)
                .onNegative { _, _ ->
                    presenter.onTermsUncheckedDialogResult(false)
                }
                .cancelable(false)
                .build()
                .show()
        }
    }

    override fun showSmsChecked(doesReceiveSms: Boolean) {
        receiveSmsSwitch.isChecked = doesReceiveSms
    }

    /**
     * Also passed to the presenter and to ButtonInflater for analytics events.
     */
    override fun getAnalyticsName() = "PlaceOrderNewActivity"


    companion object {

        /**
         * Request code for the Google Pay resolution; onActivityResult sends every other code to
         * Simplify.
         */
        private const val PAY_WITH_GOOGLE_CODE = 123
        private const val KEY_ORDER = "KEY_ORDER"
    }
}
