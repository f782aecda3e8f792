/*
 * Tests the order history, order details, reorder and settings screens against ApiStub, which
 * startApp brings up before each test. The orders are real ones: a new account is registered and
 * confirmed through the mailed link, a small generated JPEG is uploaded through the SDK's upload
 * flow, and an order is posted to print service 7 and store 701. The screens then load those
 * orders back from the server. Status mapping is tested on its own, using V2Order objects decoded
 * from inline JSON with the SDK's own Moshi.
 */
package com.zenvatia.printicularandroid.screen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.core.models.BasePhoto
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.api.callback.PrinticularUploadCallback
import com.galvaren.printicularsdk.api.service.RetrofitServiceGenerator
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.Image
import com.galvaren.printicularsdk.model.jsonapi.LineItem
import com.galvaren.printicularsdk.model.jsonapi.Order
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Order
import com.zenvatia.apistub.ApiStub
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity
import com.zenvatia.printicularandroid.screen.orderdetails.presenter.OrderDetailPresenter
import com.zenvatia.printicularandroid.screen.orderdetails.view.BottomSheetUnavailableLineItems
import com.zenvatia.printicularandroid.screen.orderdetails.view.OrderDetailsActivity
import com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity
import com.zenvatia.printicularandroid.screen.settings.view.SettingsActivity
import com.zenvatia.printicularandroid.screen.vieworders.view.ViewOrdersActivity
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.util.GeneralUtils
import moe.banana.jsonapi2.ArrayDocument
import moe.banana.jsonapi2.Document
import moe.banana.jsonapi2.ObjectDocument
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.util.UUID
import javax.imageio.ImageIO

/** Past orders, one order's details and reorder, and settings, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrdersAndSettingsTest {
    companion object {
        /**
         * Started on first access and shared by every test in the class.
         */
        val base: String by lazy { ApiStub.start(0) }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Re-read on every use, because resetOrder and a country change replace the shared order.
     */
    private val order get() = PrinticularApplication.getPrinticularOrder()
    private val accounts get() = UserAccountSdk.getInstance(app)

    @Before
    fun start() {
        startApp(base)
    }

    /**
     * Turns a callback into a return value, throwing the SDK error on failure. A null success
     * value is stored as Unit so waitFor still sees an answer.
     */
    private fun <T> ok(request: (PrinticularCallback<T>) -> Unit): T {
        var result: Any? = null
        request(object : PrinticularCallback<T> {
            override fun onSuccess(value: T) { result = value ?: Unit }
            override fun onFailure(error: PrinticularSdkError) { result = error }
        })
        waitFor { result != null }
        @Suppress("UNCHECKED_CAST")
        return (result as? PrinticularSdkError)?.let { throw it } ?: result as T
    }

    private fun logIn() {
        // A random address makes every call register a new account, since accounts outlive each
        // test on the shared server.
        val email = "${UUID.randomUUID()}@example.com"
        ok<String> { accounts.register(email, "secret1", "Ann", "Lee", it) }
        // A new address has received only the confirm mail, so index 0 holds the link.
        val link = JSONArray(URL("${base}_outbox?email=$email").readText()).getJSONObject(0).getString("link")
        ok<String> { accounts.confirmRegistration(email, Uri.parse(link).getQueryParameter("token"), null, it) }
    }

    /** Places a pay-in-store order at print service 7 for (product, quantity) pairs; returns its id. */
    private fun place(vararg items: Pair<String, Int>): String {
        val sdk = PrinticularSDK.shared(app)
        // Writes a 40×30 all-black JPEG with ImageIO, giving the upload a real, decodable file.
        val file = File(app.cacheDir, "photo.jpg").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        val photo = BasePhoto("p1", Uri.fromFile(file).toString(), "", SourceTypeEnum.LOCAL, null, null, null, 0, 0, null, null, null)
        val image = sdk.beginPhotoUploadProcess(app.getSharedPreferences("com.galvaren.printyum", Context.MODE_PRIVATE),
            object : PrinticularUploadCallback<Array<Image>> {
                override fun onProgress(progress: Double?, photoId: String, image: Any) {}
                override fun onImageFailure(error: Throwable) {}
                override fun onSuccess(result: Array<Image>) {}
                override fun onFailure(error: PrinticularSdkError) {}
            }, listOf(photo), false).blockingGet().single()
        // Print service 7 must be in the catalogue that startApp loaded.
        val ps = order.availablePrintServices.single { it.id == "7" }
        return ok<Order> { cb ->
            sdk.postOrder(Order().apply {
                setPrintService(ps)
                setStore(Store().apply { id = "701" })
                // Every line item shares the one uploaded image, and each product must be sold by
                // print service 7.
                setLineItems(items.map { (p, q) -> LineItem().apply { setProduct(ps.products.single { it.id == p }); quantity = q; setImage(image) } })
                setAddress(com.galvaren.printicularsdk.model.jsonapi.Address().apply { name = "Ann Lee"; email = "ann@example.com"; phone = "4155550100" })
                // Each call uses a fresh nonce, so two orders placed in one test never share one.
                setNonce(UUID.randomUUID().toString())
            }, null, false, cb)
        }.id
    }

    /**
     * Reads only rows that are currently attached as children, which is why callers lay the list
     * out first.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun orderListShowsOrdersNewestFirstResortsAndOpensDetails() {
        logIn()
        val cheap = place("1849" to 3)
        val dear = place("1849" to 10)
        val activity = Robolectric.buildActivity(ViewOrdersActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_orders)
        // A manual measure and layout pass turns the adapter's rows into child views before they
        // are read. The 1000×2000 bounds leave room for both orders.
        val numbers = { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.texts(R.id.text_view_order_number) }
        waitFor { numbers().size == 2 }
        // dear was placed second, so the default order shows it first.
        assertEquals(listOf("Order #$dear", "Order #$cheap"), numbers())
        val spinner = activity.findViewById<Spinner>(R.id.spinner_sort_order)
        // Each pair is a spinner position and the order expected first: positions 1 and 2 put the
        // 3-item order first, positions 3 and 0 the 10-item one. Ending on 0 leaves dear at the
        // top for the click below.
        for ((position, first) in listOf(1 to cheap, 2 to cheap, 3 to dear, 0 to dear)) {
            spinner.setSelection(position)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals("Order #$first", numbers()[0])
        }
        // After the loop the first row is dear, so its id must be the one passed to the details
        // screen.
        list.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OrderDetailsActivity::class.java.name, next.component?.className)
        assertEquals(dear, next.getStringExtra(OrderDetailsActivity.ORDER_ID))
    }

    @Test
    fun orderListOpensLogInWhenLoggedOut() {
        accounts.logout()
        val activity = Robolectric.buildActivity(ViewOrdersActivity::class.java).setup().get()
        assertTrue(activity.opened(LoginActivity::class.java))
        assertTrue(activity.isFinishing)
    }

    private fun details(id: String) = Robolectric.buildActivity(OrderDetailsActivity::class.java,
        Intent(app, OrderDetailsActivity::class.java).putExtra(OrderDetailsActivity.ORDER_ID, id)).setup().get()

    @Test
    fun orderDetailsShowStatusItemsTotalsStoreAndSupport() {
        logIn()
        val id = place("1849" to 3)
        val activity = details(id)
        val text = { v: Int -> activity.findViewById<TextView>(v).text.toString() }
        // The status text stays empty until the order details load, so it marks the end of
        // loading.
        waitFor { text(R.id.text_view_order_status).isNotEmpty() }
        assertEquals("In progress", text(R.id.text_view_order_status))
        assertEquals("$1.25", text(R.id.text_view_order_total_value))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_order_pickup_address).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_order_delivery_address).visibility)
        assertTrue(text(R.id.text_view_store_name).isNotBlank())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_tracking_codes).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_re_order).visibility)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.recycler_view_line_items).adapter!!.itemCount)
        // A placed order needs no support; a failed one shows the support e-mail (red status).
        assertEquals(View.GONE, activity.findViewById<View>(R.id.text_view_contact_support).visibility)
        // These two calls force the support row to show, with the support e-mail of print service
        // 7 for this order.
        activity.showContactSupport()
        activity.displayFaqLinkAndSupportEmail("7", id, false)
        activity.findViewById<View>(R.id.text_view_contact_support).performClick()
        // The click starts a chooser, and the chooser's EXTRA_INTENT carries the mail intent
        // holding the recipient.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("photo@pharmacy-one.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }

    /**
     * Builds a minimal v2-orders document with the given status. Its store relationship either
     * links the included v2-stores resource 9 or is null.
     */
    private fun v2(status: String, store: Boolean): V2Order = (RetrofitServiceGenerator.moshi().adapter(Document::class.java).fromJson(
        """{"data":{"type":"v2-orders","id":"1","attributes":{"status":"$status"},"relationships":{"store":{"data":${if (store) """{"type":"v2-stores","id":"9"}""" else "null"}}}},
            "included":[{"type":"v2-stores","id":"9","attributes":{}}]}""") as ObjectDocument<*>).get() as V2Order

    @Test
    fun statusMapping() {
        assertEquals(R.string.order_status_in_progress, OrderDetailPresenter.orderStatus(v2("placed", true)))
        assertEquals(R.string.order_status_failed, OrderDetailPresenter.orderStatus(v2("Cancelled", false)))
        assertEquals(R.string.order_status_shipped, OrderDetailPresenter.orderStatus(v2("shipped", false)))
        // "completed" maps to ready when a store is linked and to shipped when none is, so the
        // store decides between pickup and delivery wording; "Cancelled" with a capital C still
        // maps to failed.
        assertEquals(R.string.order_status_ready, OrderDetailPresenter.orderStatus(v2("completed", true)))
        assertEquals(R.string.order_status_shipped, OrderDetailPresenter.orderStatus(v2("completed", false)))
    }

    @Test
    fun reorderFillsTheCartAndGoesToCheckout() {
        logIn()
        val id = place("1849" to 3)
        // Emptying the cart first means single() below proves that reorder added exactly the one
        // placed line.
        order.orderItems.clear()
        val activity = details(id)
        waitFor { activity.findViewById<View>(R.id.button_re_order).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.button_re_order).performClick()
        waitFor { activity.opened(PlaceOrderNewActivity::class.java) }
        val line = order.orderItems.single().lineItems.single()
        assertEquals("1849" to 3, line.product.id to line.quantity)
        assertEquals(true, order.isReOrder)
        // The reorder must restore the placed print service and store and carry a payment config
        // for checkout.
        assertEquals("7" to "701", order.printService.id to order.store.id)
        assertEquals(CountrySettings.UNITED_STATES_OF_AMERICA, order.reOrderCountry)
        assertTrue(order.paymentConfig != null)
    }

    @Test
    fun reorderLeavesOutItemsNoLongerSold() {
        logIn()
        val id = place("1849" to 2, "1850" to 1)
        // The catalogue no longer sells 1850 at print service 7.
        val ps: PrintService = order.availablePrintServices.single { it.id == "7" }
        val kept = ps.products.single { it.id == "1849" }
        // ps is the same object held in the shared order. Giving it a document whose includes hold
        // only 1849 leaves 1850 unresolved when the reorder matches products.
        ps.document = ArrayDocument<PrintService>().apply { addInclude(kept) }
        val activity = details(id)
        waitFor { activity.findViewById<View>(R.id.button_re_order).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.button_re_order).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("BottomSheetUnavailableLineItems") != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("BottomSheetUnavailableLineItems") as BottomSheetUnavailableLineItems
        // The sheet lists each dropped line starting with its quantity; 1850 was ordered once,
        // hence "1 × ".
        assertTrue(sheet.requireView().findViewById<TextView>(R.id.text_view_unavailable_items).text.startsWith("1 × "))
        // The cart keeps only the line that can still be sold, and this is already true before the
        // sheet is confirmed.
        assertEquals(listOf("1849"), order.orderItems.map { it.lineItems.single().product.id })
        sheet.requireView().findViewById<View>(R.id.button_confirm).performClick()
        assertTrue(activity.opened(PlaceOrderNewActivity::class.java))
    }

    @Test
    fun settingsChangeCountryListAccountsDeleteDetailsTermsAndVersion() {
        val prefs = app.getSharedPreferences("com.galvaren.printyum.userdetails", Context.MODE_PRIVATE)
        // Saved details are seeded so the details row shows a name that the delete can then clear.
        prefs.edit().putString("UserName", "Ann Lee").putString("City", "Springfield").apply()
        // An item in the cart shows that changing the country empties it (checked after the pick).
        order.orderItems.add(com.zenvatia.printicularandroid.model.OrderItem())
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.tv_app_version).text.startsWith("Version "))
        assertTrue(activity.findViewById<RecyclerView>(R.id.rv_accounts).adapter!!.itemCount > 0)
        val details = activity.findViewById<View>(R.id.si_details)
        assertEquals("Ann Lee", details.findViewById<TextView>(R.id.tv_item_title).text.toString())
        // The end icon asks for confirmation, and its positive button removes the saved name and
        // city.
        details.findViewById<View>(R.id.iv_item_icon_end).performClick()
        (ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog)
            .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick()
        assertEquals(null to null, prefs.getString("UserName", null) to prefs.getString("City", null))
        assertEquals("No saved details", details.findViewById<TextView>(R.id.tv_item_title).text.toString())
        activity.findViewById<View>(R.id.tv_terms).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        activity.findViewById<View>(R.id.si_location).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The picker fragment's root view holds one TextView per country, and the one reading
        // "Canada" is clicked.
        val picker = activity.supportFragmentManager.findFragmentByTag("CountryPicker")!!.requireView() as android.view.ViewGroup
        (0 until picker.childCount).map { picker.getChildAt(it) as TextView }.single { it.text == "Canada" }.performClick()
        assertEquals(CountrySettings.CANADA, GeneralUtils.getCurrentCountry(activity))
        assertEquals(0, order.orderItems.size)
        assertEquals("Canada", activity.findViewById<View>(R.id.si_location).findViewById<TextView>(R.id.tv_item_text).text.toString())
        activity.onBackPressed()
        val hub = shadowOf(activity).nextStartedActivity
        val clearTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Going back after a country change restarts the hub with NEW_TASK and CLEAR_TASK,
        // dropping the old stack. Masking with both flags checks that each is set, whatever other
        // flags there are.
        assertEquals(AddPhotosActivity::class.java.name to clearTask, hub.component?.className to (hub.flags and clearTask))
    }
}
