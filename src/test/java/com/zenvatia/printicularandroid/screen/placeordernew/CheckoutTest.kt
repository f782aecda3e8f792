/*
 * Drives the checkout screen end to end under Robolectric. A test builds its cart with cart(), may
 * pick a store through the store search screen, and then opens the checkout with checkout(). That
 * helper types contact details, optionally an address, and waits for the quote in OrderInfoState.
 * place() then submits, and the test checks either the next started activity or the text of the
 * latest dialog. The order lives on the application and the checkout state in shared holders, so
 * the holders are reset before each test and the main looper is drained after it. The helpers run
 * in order: cart before storeChosen before checkout, and checkout sets screen for later recreate
 * or stop calls.
 */
package com.zenvatia.printicularandroid.screen.placeordernew

import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.model.jsonapi.Image
import com.galvaren.printicularsdk.model.jsonapi.Order
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.confirmation.ConfirmationActivity
import com.zenvatia.printicularandroid.screen.opened
import com.zenvatia.printicularandroid.screen.placeordernew.model.BasicInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.DeliveryInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.OrderInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.PaymentInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.BasicInfoPresenter
import com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity
import com.zenvatia.printicularandroid.screen.placeordernew.view.StoreInfoFragment
import kotlinx.coroutines.launch
import com.zenvatia.printicularandroid.screen.startApp
import com.zenvatia.printicularandroid.screen.storesearch.StoreSearchActivity
import com.zenvatia.printicularandroid.screen.waitFor
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.StripeConfig
import com.galvaren.printicularsdk.UserAccountSdk
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputLayout
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState
import com.zenvatia.printicularandroid.screen.upload.UploadActivity
import com.zenvatia.printicularandroid.ui.BottomSheetCoupon
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    // Each test is a fresh process: the checkout's state holders start empty
    @Before
    fun resetCheckoutState() {
        // A test WorkManager lets the upload test look up its enqueued work and release it.
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())
        BasicInfoState.resetState(); DeliveryInfoState.resetState(); OrderInfoState.resetState()
        ShippingOptionInfoState.resetState(); PaymentInfoState.resetState(); StoreInfoState.resetState()
    }

    // A quote still on its way when a test ends must land in that test's order, not the next one's
    @After
    fun drain() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    // A cart of one uploaded print at the given print service
    private fun cart(printServiceId: String, uploaded: Boolean = true) {
        startApp()
        val order = PrinticularApplication.getPrinticularOrder()
        order.printService = order.availablePrintServices.first { it.id == printServiceId }
        // Takes the first payment config the service offers, or null when it offers none.
        order.paymentConfig = ClientPrintServiceUtils.getPaymentConfigs(order).firstOrNull()
        val file = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "p1.jpg")
        // Only a cart that is not yet uploaded needs a file on disk, and a 40x30 JPEG is enough.
        if (!uploaded) ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file)
        val uri = if (uploaded) Uri.parse("https://x/1.jpg") else Uri.fromFile(file)
        // The declared 3000x2000 size is set on the photo independently of the file's actual
        // pixels.
        val item = OrderItem(Photo("p1", uri, uri, if (uploaded) SourceTypeEnum.API_PHOTO else SourceTypeEnum.LOCAL).apply { width = 3000; height = 2000 })
        item.lineItems.add(LineItem(item).also {
            it.product = order.printService.products.first { p -> p.id == "1849" }
            it.quantity = 2
            // An image id on the line item marks it as uploaded; without one, the upload test's
            // order goes through the upload screen.
            if (uploaded) it.image = Image().also { i -> i.id = "img1" }
        })
        order.orderItems.add(item)
    }

    /**
     * Focus is taken and released around setText, as a user's edit would do, so any code reacting
     * to focus loss sees the new text.
     */
    private fun PlaceOrderNewActivity.type(id: Int, text: String) = findViewById<EditText>(id).run {
        requestFocus(); setText(text); clearFocus()
    }

    private fun storeChosen() {
        val search = Robolectric.buildActivity(StoreSearchActivity::class.java).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.rv_stores)
        // Waits until the adapter has at least one store and one row is laid out, then clicks the
        // first row.
        waitFor { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        list.getChildAt(0).performClick()
        assertTrue(search.isFinishing)
        assertNotNull(PrinticularApplication.getPrinticularOrder().store)
    }

    // The checkout screen last opened, to stop, restart or turn it
    private lateinit var screen: ActivityController<PlaceOrderNewActivity>

    // The checkout with valid contact details (and a store or address first), priced by the stand-in
    private fun checkout(address: Boolean = false, priced: Boolean = true) = Robolectric.buildActivity(PlaceOrderNewActivity::class.java).setup().also { screen = it }.get().apply {
        type(R.id.et_name, "Ada Lovelace")
        type(R.id.et_email, "ada@example.com")
        type(R.id.et_phone, "5550100000")
        if (address) {
            type(R.id.et_address, "1 Main St"); type(R.id.et_address_zip, "90001"); type(R.id.et_address_city, "Los Angeles")
            // The state is picked from its dialog after the street, zip and city have been typed.
            pickState()
        }
        if (priced) waitFor { OrderInfoState.order?.total != null }
    }

    private fun PlaceOrderNewActivity.pickState() {
        findViewById<View>(R.id.et_address_state).performClick()
        val states = dialog<MaterialDialog>().recyclerView
        waitFor { states.childCount > 0 }
        // The row clicked is the one whose adapter position equals California's index in the
        // state_names_us array.
        states.findViewHolderForAdapterPosition(resources.getStringArray(R.array.state_names_us).indexOf("California"))!!.itemView.performClick()
        assertEquals("California", findViewById<TextView>(R.id.et_address_state).text.toString())
    }

    @Suppress("UNCHECKED_CAST")
    private fun <D> dialog() = ShadowDialog.getLatestDialog().also { idle() } as D
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Null unless the latest dialog is a MaterialDialog that is still showing, so a dismissed or
     * absent dialog reads as no message.
     */
    private fun dialogText() = (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing }?.contentView?.text?.toString()
    /**
     * Searches the view tree depth-first for the first ListView, returning null if there is none.
     */
    private fun View.list(): ListView? = this as? ListView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).list() } }

    private fun PlaceOrderNewActivity.coupon(code: String) {
        // Idling after the click lets the coupon sheet's fragment be added before it is looked up
        // by its tag.
        findViewById<View>(R.id.btn_add_coupon).performClick(); idle()
        val sheet = supportFragmentManager.findFragmentByTag("BottomSheetCoupon") as BottomSheetCoupon
        // Sending IME Done on the field runs the sheet's editor action with the typed code.
        sheet.requireView().findViewById<EditText>(R.id.text_input_edit_text_coupon).run { setText(code); onEditorAction(EditorInfo.IME_ACTION_DONE) }
    }

    /**
     * The !! throws if the payment fragment is not in the layout.
     */
    private val PlaceOrderNewActivity.payment get() = supportFragmentManager.findFragmentById(R.id.fragment_payment_info)!!

    private fun PlaceOrderNewActivity.place(terms: Boolean = true) {
        // The click toggles the box, so callers on a screen where it is already ticked pass terms
        // = false to keep it ticked.
        if (terms) findViewById<View>(R.id.check_box_terms_and_conditions).performClick()
        findViewById<View>(R.id.button_pick_up).performClick()
    }

    @Test
    fun aSearchedStoreIsChosenAndPayInStorePlacesTheOrderWithTheSmsOptIn() {
        cart("7")
        storeChosen()
        val checkout = checkout()
        // The payment fragment is hidden for this pay-in-store pickup cart.
        assertTrue(checkout.payment.isHidden)
        checkout.findViewById<View>(R.id.switch_receive_sms).performClick()
        checkout.place()
        waitFor { checkout.opened(ConfirmationActivity::class.java) }
        // The order the stand-in kept and answered with
        val placed = shadowOf(checkout).peekNextStartedActivity().getSerializableExtra(ConfirmationActivity.KEY_ORDER)
        // receiveSms is read by reflection from the order handed to the confirmation screen, and
        // it must be true after the switch was clicked.
        assertTrue(Order::class.java.getDeclaredField("receiveSms").apply { isAccessible = true }.getBoolean(placed))
    }

    @Test
    fun aValidCouponLowersTheTotalAndABadOneIsRefusedKeepingTheTotals() {
        cart("7"); storeChosen()
        val checkout = checkout()
        val total = OrderInfoState.order!!.total
        checkout.coupon("NOPE")
        // The refusal shows a dialog that names the code.
        waitFor { dialogText()?.contains("NOPE") == true }
        // A delta of 0 demands exactly the same total after the refusal.
        assertEquals(total!!, OrderInfoState.order!!.total!!, 0.0)
        assertEquals(null, PrinticularApplication.getPrinticularOrder().couponCode)
        checkout.coupon("SAVE10")
        // The valid code must bring the quoted total below the total from before any coupon.
        waitFor { OrderInfoState.order!!.total < total }
        assertEquals("SAVE10", PrinticularApplication.getPrinticularOrder().couponCode)
        // Turning the screen keeps the coupon
        screen.recreate()
        assertEquals("SAVE10", PrinticularApplication.getPrinticularOrder().couponCode)
    }

    @Test
    fun aCardPaymentIsDeclinedByTheBillingStandInAndSaysSo() {
        cart("37")
        val checkout = checkout(address = true)
        val card = checkout.findViewById<ViewGroup>(R.id.card_input_widget)
        // The card widget's first three children take the number, expiry and CVC, in that order.
        listOf("4242 4242 4242 4242", "12/34", "123").forEachIndexed { i, t -> (card.getChildAt(i) as EditText).setText(t) }
        checkout.place()
        // Placing must end on the decline message, not on the confirmation screen.
        waitFor { dialogText() == "Your card was declined." }
        assertFalse(checkout.opened(ConfirmationActivity::class.java))
    }

    @Test
    fun deliveryTakesAnAddressStateAndCountryAndTheQuoteShowsFreightTaxAndShippingOptions() {
        cart("37")
        val checkout = checkout(address = true)
        checkout.findViewById<View>(R.id.et_address_country).performClick(); idle()
        // The country picker is a DialogFragment found by its tag, and its list is searched for
        // inside the dialog's window.
        val picker = (checkout.supportFragmentManager.findFragmentByTag("COUNTRY_PICKER") as DialogFragment).dialog!!
        val list = picker.window!!.decorView.list()!!
        // Clicks the adapter position whose item is exactly "Puerto Rico".
        list.performItemClick(list, (0 until list.adapter.count).first { list.adapter.getItem(it) == "Puerto Rico" }, 0)
        assertEquals("Puerto Rico", checkout.findViewById<TextView>(R.id.et_address_country).text.toString())
        // The order's address must take territory id 2, and the new quote must carry freight,
        // before the quote is read.
        waitFor { PrinticularApplication.getPrinticularOrder().address?.territoryId == 2 && OrderInfoState.order?.freightTotal != null }
        val quote = OrderInfoState.order!!
        assertEquals(4.99, quote.freightTotal!!, 0.001)
        assertTrue(quote.taxTotal!! > 0)
        // Two methods come back, Standard then Express, and both are shown as rows.
        assertEquals(listOf("Standard", "Express"), ShippingOptionInfoState.availableShippingMethods!!.map { it.name })
        val methods = checkout.findViewById<RecyclerView>(R.id.rv_shipping_methods)
        waitFor { methods.childCount == 2 }
    }

    @Test
    fun imagesNotYetUploadedGoThroughTheUploadScreenAndTheOrderIsThenPlaced() {
        cart("7", uploaded = false); storeChosen()
        val checkout = checkout()
        checkout.place()
        waitFor { checkout.opened(UploadActivity::class.java) }
        val started = shadowOf(checkout).nextStartedActivityForResult
        val upload = Robolectric.buildActivity(UploadActivity::class.java, started.intent).setup().get()
        val app = ApplicationProvider.getApplicationContext<android.content.Context>()
        // single() requires exactly one unique upload work entry to have been enqueued.
        val work = androidx.work.WorkManager.getInstance(app).getWorkInfosForUniqueWork(com.zenvatia.printicularandroid.service.workmanger.UploadWorker.UNIQUE_WORK_NAME_UPLOAD).get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id) // the device is online
        waitFor { upload.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(upload).resultCode)
        // The upload result is handed back by hand; on receiving RESULT_OK, the checkout goes on
        // to place the order.
        shadowOf(checkout).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor { checkout.opened(ConfirmationActivity::class.java) }
    }

    @Test
    fun theUpsellFor1849AtPrintService7Adds1831() {
        cart("7"); storeChosen()
        val checkout = checkout()
        val confirm = checkout.findViewById<View>(R.id.button_confirm)
        waitFor { confirm.isShown }
        confirm.performClick()
        // Confirming the upsell must add a line item of product 1831 to the cart.
        assertTrue(PrinticularApplication.getPrinticularOrder().orderItems.flatMap { it.lineItems }.any { it.product.id == "1831" })
    }

    @Test
    fun theOrderSummaryCopiesGoUpAndDown() {
        cart("7"); storeChosen()
        val checkout = checkout()
        val copies = checkout.findViewById<TextView>(R.id.text_view_add_more_copies_quantity)
        repeat(2) { checkout.findViewById<View>(R.id.image_button_add_copies).performClick() }
        checkout.findViewById<View>(R.id.image_button_subtract_copies).performClick()
        // Two adds and one subtract leave the counter at x2 and the line quantity at 4, twice the
        // cart's quantity of 2.
        assertEquals("x2", copies.text.toString())
        assertEquals(4, PrinticularApplication.getPrinticularOrder().orderItems[0].lineItems[0].quantity)
        // The quote follows the new quantity, giving a subtotal of 1.56 within 0.001.
        waitFor { Math.abs((OrderInfoState.order?.subTotal ?: 0.0) - 1.56) < 0.001 }
    }

    @Test
    fun termsMustBeTicked() {
        cart("7"); storeChosen()
        val checkout = checkout()
        checkout.place(terms = false)
        // The first dialog asks about the terms; declining it shows the terms error instead of
        // placing the order.
        waitFor { dialogText() == checkout.getString(R.string.dialog_terms_n_privacy_msg) }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick()
        waitFor { dialogText() == checkout.getString(R.string.error_terms_n_privacy) }
        assertFalse(checkout.opened(ConfirmationActivity::class.java))
    }

    @Test
    fun nameEmailAndPhoneAreValidatedAsTheRulesSay() {
        // The presenter is exercised directly, without a screen, and each call records its verdict
        // in BasicInfoState.
        val presenter = BasicInfoPresenter(UserAccountSdk.getInstance(ApplicationProvider.getApplicationContext()))
        // A one-word name fails and a two-word name passes.
        presenter.validateUserName("Ada", false); assertFalse(BasicInfoState.validName)
        presenter.validateUserName("Ada Lovelace", false); assertTrue(BasicInfoState.validName)
        presenter.validateEmail("ada@", false); assertFalse(BasicInfoState.validEmail)
        // Nine digits fail; a leading 1 followed by ten digits passes for US.
        presenter.validatePhone("(555) 010-000", 7, "US", false); assertFalse(BasicInfoState.validPhone)
        presenter.validatePhone("1 555 010 0000", 7, "US", false); assertTrue(BasicInfoState.validPhone)
        // Ten bare digits are formatted into the (xxx) xxx-xxxx layout.
        assertEquals("(555) 010-0000", presenter.formatPhoneNumber("5550100000", "US"))
    }

    @Test
    fun aPickupOrderWithoutAStoreIsStoppedAndTheStoreMarked() {
        // No store is chosen for this pickup cart.
        cart("7")
        val checkout = checkout()
        checkout.place()
        // Placing marks the store label with the no-store error.
        waitFor { checkout.findViewById<TextView>(R.id.tv_no_store).error == checkout.getString(R.string.error_no_store) }
    }

    @Test
    fun aDeliveryOrderMissingPartOfItsAddressIsStoppedBeforePayment() {
        cart("37")
        val checkout = checkout(address = true)
        // Clearing the city after the address was complete leaves the form one field short.
        checkout.type(R.id.et_address_city, "")
        checkout.place(); idle()
        assertNull(dialogText()) // not on to the card check
        // The error sits on the city's input layout.
        assertEquals(checkout.getString(R.string.error_invalid_city), checkout.findViewById<TextInputLayout>(R.id.til_address_city).error)
    }

    @Test
    fun aChosenShippingMethodIsPricedAndKeptWhenTheOrderIsQuotedAgain() {
        cart("37")
        val checkout = checkout(address = true)
        val methods = checkout.findViewById<RecyclerView>(R.id.rv_shipping_methods)
        // Standard is the preselected method once both rows and a freight total are in.
        waitFor { methods.childCount == 2 && OrderInfoState.order?.freightTotal != null }
        assertEquals("Standard", ShippingOptionInfoState.selectedShippingMethod!!.name)
        // Clicking the second row, Express, must reprice freight to 14.99.
        methods.getChildAt(1).performClick()
        waitFor { OrderInfoState.order?.freightTotal == 14.99 }
        checkout.findViewById<View>(R.id.image_button_add_copies).performClick()
        waitFor { OrderInfoState.order?.subTotal == 1.0 } // x2 copies
        // The requote for more copies keeps Express and its freight exactly.
        assertEquals(14.99, OrderInfoState.order!!.freightTotal!!, 0.0)
        assertEquals("Express", ShippingOptionInfoState.selectedShippingMethod!!.name)
        // The app goes to the background and comes back: the order keeps its shipping method
        screen.pause().stop()
        assertEquals("Express", PrinticularApplication.getPrinticularOrder().shippingMethod!!.name)
        screen.restart().start().resume()
    }

    @Test
    fun aCorrectedCityAndAStatePickedAfterItsErrorAreSaved() {
        cart("37")
        // No quote is awaited here; the test fills the address in itself below.
        val checkout = checkout(priced = false)
        checkout.type(R.id.et_address, "1 Main St"); checkout.type(R.id.et_address_zip, "90001")
        // The city is cleared and then retyped, and the corrected value must reach the saved user
        // details.
        checkout.type(R.id.et_address_city, ""); checkout.type(R.id.et_address_city, "Pasadena")
        val saved = checkout.getSharedPreferences("com.galvaren.printyum.userdetails", android.content.Context.MODE_PRIVATE)
        assertEquals("Pasadena", saved.getString("City", null))
        // Placing without a state turns on the state field's error.
        checkout.place(); idle()
        val state = checkout.findViewById<TextInputLayout>(R.id.til_address_state)
        assertTrue(state.isErrorEnabled)
        checkout.pickState()
        // Picking a state afterwards clears that error and saves the state as well.
        assertFalse(state.isErrorEnabled)
        assertEquals("California", saved.getString("State", null))
    }

    @Test
    fun aPlacedOrderIsNotPlacedAgainButOneTheServerRefusedIsPlacedOnceMended() {
        cart("7"); storeChosen()
        // The first placement goes through; clearing the recorded starts keeps its confirmation
        // from answering the later opened() checks.
        checkout().run { place(); waitFor { opened(ConfirmationActivity::class.java) }; shadowOf(this).clearNextStartedActivities() }
        // Placed again with its used nonce the server answers 1903, which keeps the nonce: a retry is refused too
        repeat(2) { checkout().run { place(terms = false); drain(); assertFalse(opened(ConfirmationActivity::class.java)) } }
        val line = PrinticularApplication.getPrinticularOrder().orderItems[0].lineItems[0]
        checkout().run {
            // Quantity 101 is refused with a message naming it, and restoring 2 on the same screen
            // lets the order be placed.
            line.quantity = 101; place(terms = false)
            waitFor { dialogText()?.startsWith("Quantity 101") == true }
            line.quantity = 2; place(terms = false)
            waitFor { opened(ConfirmationActivity::class.java) }
        }
    }

    @Test
    fun aCardIsAskedForOnlyWhileSomethingIsDue() {
        // Service 21 is used with its Stripe config, so a card is required while something is due.
        cart("21")
        val order = PrinticularApplication.getPrinticularOrder()
        order.paymentConfig = ClientPrintServiceUtils.getPaymentConfigs(order).first { it is StripeConfig }
        storeChosen()
        val checkout = checkout()
        waitFor { !checkout.payment.isHidden }
        checkout.place()
        // Placing with no card details shows the invalid card message.
        waitFor { dialogText() == checkout.getString(R.string.invalid_card_details) }
        checkout.coupon("FREEPRINTS")
        // The coupon brings the total to exactly 0.0, and the payment fragment is hidden again.
        waitFor { OrderInfoState.order!!.total == 0.0 && checkout.payment.isHidden }
        // The terms box is already ticked from the first attempt on this screen.
        checkout.place(terms = false)
        waitFor { checkout.opened(ConfirmationActivity::class.java) }
    }

    @Test
    fun aKioskOrderShowsThePhotoGrid() {
        cart("63")
        // Built directly, with no contact details typed and no wait for a quote.
        val checkout = Robolectric.buildActivity(PlaceOrderNewActivity::class.java).setup().get()
        assertTrue(checkout.supportFragmentManager.findFragmentById(R.id.fragment_thumbnail)!!.isVisible)
        assertTrue(checkout.payment.isHidden)
        val grid = checkout.findViewById<RecyclerView>(R.id.recycler_view_thumbnails)
        // One cart item gives one thumbnail in the grid.
        waitFor { grid.childCount == 1 }
    }

    @Test
    fun theNearestStoreTakingOrdersIsChosenForTheDevicesPlace() {
        cart("7")
        val checkout = checkout()
        // The store info fragment also serves as the coroutine scope that getNearestStore is
        // launched on, with the given coordinates.
        val stores = checkout.supportFragmentManager.findFragmentById(R.id.fragment_store_info) as StoreInfoFragment
        // At Pier 39 the closed store 704 is nearest; the next one, on Market St, takes the order
        stores.launch { stores.presenter.getNearestStore(37.8087, -122.4098, true) }
        val order = PrinticularApplication.getPrinticularOrder()
        waitFor { order.store != null && checkout.findViewById<TextView>(R.id.tv_flag).text == checkout.getString(R.string.tag_nearest) }
        // Store 701 must be chosen and flagged as the nearest current store.
        assertEquals("701" to true, order.store.id to order.isCurrentStoreNearest)
    }
}
