/*
 * Checks the order confirmation screen under Robolectric, once for a delivery order and once for a
 * pickup order. placed() first sets up the shared application order: the print service, the promo
 * content fetched through the SDK, a store for service "7" and one cart item. Only then does it
 * start ConfirmationActivity with an order carrying id "5001", so the screen reads a fully set
 * order when it is created. The tests then read its views, click through "order more", and check
 * the started activity, its flags and the emptied cart.
 */
package com.zenvatia.printicularandroid.screen.confirmation

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.Order
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.opened
import com.zenvatia.printicularandroid.screen.startApp
import com.zenvatia.printicularandroid.screen.waitFor
import com.zenvatia.printicularandroid.util.GeneralUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConfirmationActivityTest {

    /**
     * Turns a callback-style SDK call into a plain return value. onSuccess stores the value,
     * onFailure throws the SDK error from inside the callback, and waitFor polls until a value is
     * stored. Because the wait is on non-null, a call that succeeds with null never ends it.
     */
    private fun <T> await(call: (PrinticularCallback<T>) -> Unit): T {
        var result: T? = null
        call(object : PrinticularCallback<T> {
            override fun onSuccess(value: T) { result = value }
            override fun onFailure(error: PrinticularSdkError) = throw error
        })
        waitFor { result != null }
        return result!!
    }

    /** The app after a placed order: the given print service, the promo content fetched, one item in the cart. */
    private fun placed(printServiceId: String): ConfirmationActivity {
        startApp()
        val order = PrinticularApplication.getPrinticularOrder()
        val sdk = PrinticularSDK.shared(RuntimeEnvironment.getApplication())
        order.printService = order.availablePrintServices.single { it.id == printServiceId }
        order.confirmationContent = await { sdk.getContents("app-confirmation-promo", it) }.single()
        // Only print service "7" gets a store: the first one the SDK returns for service 7 near
        // the given coordinates, set on the order before the screen starts.
        if (printServiceId == "7") order.setStore(await { sdk.getStores(7, null, 37.78, -122.40, it) }.first(), true)
        order.orderItems.add(OrderItem())
        val intent = Intent(RuntimeEnvironment.getApplication(), ConfirmationActivity::class.java)
            .putExtra(ConfirmationActivity.KEY_ORDER, Order().apply { id = "5001" })
        // setup() drives the activity through create, start and resume, so its views are filled by
        // the time this returns.
        return Robolectric.buildActivity(ConfirmationActivity::class.java, intent).setup().get()
    }

    /**
     * Finds a TextView by id; the tests use it for both text and visibility checks.
     */
    private fun ConfirmationActivity.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun deliveryOrderShowsItsNumberAndThePromoThenOrderMoreRatesOnceAndEmptiesTheCart() {
        var screen = placed("37")
        assertEquals("Order number: 5001", screen.text(R.id.tv_order_number).text.toString())
        assertEquals(View.GONE, screen.text(R.id.tv_happy_printing).visibility)
        assertEquals("Thanks for your order!", screen.text(R.id.tv_content_title).text.toString())
        // The rater asks on the third "order more" (its launch count), and once only.
        val shown = (1..4).map {
            // From the second round on, a new screen is built with no intent, so it works from the
            // shared order alone.
            if (it > 1) screen = Robolectric.buildActivity(ConfirmationActivity::class.java).setup().get()
            // An item is added every round, so the later isEmpty check shows that the button
            // cleared a cart that was not empty.
            PrinticularApplication.getPrinticularOrder().orderItems.add(OrderItem())
            // Clearing the recorded dialogs makes getLatestDialog return null unless this round's
            // click showed the rater.
            ShadowDialog.reset()
            screen.findViewById<View>(R.id.btn_order_more).performClick()
            // When the rater is shown, it is cast to MaterialDialog and dismissed with its
            // negative button before the other checks run.
            val rater = ShadowDialog.getLatestDialog() as MaterialDialog?
            rater?.getActionButton(DialogAction.NEGATIVE)?.performClick()
            assertTrue(screen.opened(AddPhotosActivity::class.java))
            // Masking the flags with both of them gives a result equal to the mask only if
            // NEW_TASK and CLEAR_TASK are both set. For example, NEW_TASK alone leaves just that
            // flag and the assertion fails.
            val clearTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            assertEquals(clearTask, shadowOf(screen).peekNextStartedActivity().flags and clearTask)
            assertTrue(PrinticularApplication.getPrinticularOrder().orderItems.isEmpty())
            rater != null
        }
        assertEquals(listOf(false, false, true, false), shown)
    }

    @Test
    fun pickupOrderShowsTheStoreAndHappyPrintingWhereThePromoIsNotForTheCountry() {
        // The country is saved before placed() runs, so the screen is created already knowing it.
        GeneralUtils.saveCountryInfo(RuntimeEnvironment.getApplication(), "NZ")
        val screen = placed("7")
        assertEquals(View.GONE, screen.text(R.id.tv_order_number).visibility)
        assertTrue(screen.text(R.id.tv_pick_up).text.toString().startsWith("Ready for pickup"))
        assertTrue(screen.text(R.id.tv_pick_up).text.contains("870 Market St"))
        assertEquals(View.VISIBLE, screen.text(R.id.tv_happy_printing).visibility)
        // No fragment sits in the content container, so no promo is shown.
        assertEquals(null, screen.supportFragmentManager.findFragmentById(R.id.fragment_content))
    }
}
