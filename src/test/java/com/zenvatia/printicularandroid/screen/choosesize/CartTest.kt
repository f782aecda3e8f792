package com.zenvatia.printicularandroid.screen.choosesize

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.galvaren.core.models.SourceTypeEnum
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.opened
import com.zenvatia.printicularandroid.screen.startApp
import com.zenvatia.printicularandroid.screen.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowDialog
import java.io.File
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.zenvatia.printicularandroid.screen.productselection.view.ProductSelectionActivity
import com.zenvatia.printicularandroid.screen.zoomedcart.ZoomedCartActivity

@RunWith(RobolectricTestRunner::class)
class CartTest {
    private val order get() = PrinticularApplication.getPrinticularOrder()
    private lateinit var cart: ChooseSizeActivity

    @Before
    fun twoPhotosInTheCart() {
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())
        startApp()
        order.orderItems.clear()
        useService("7")
        listOf("a", "b").forEach { name ->
            val file = File(ApplicationProvider.getApplicationContext<PrinticularApplication>().cacheDir, "$name.jpg").apply { writeText(name) }
            order.orderItems.add(OrderItem(Photo(name, Uri.fromFile(file), Uri.fromFile(file), SourceTypeEnum.LOCAL).apply { width = 3000; height = 2000 }))
        }
        cart = Robolectric.buildActivity(ChooseSizeActivity::class.java).setup().get()
        waitFor { rows().childCount == 2 }
        shadowOf(cart).clearNextStartedActivities()
    }

    private fun useService(id: String) {
        order.printService = order.availablePrintServices.first { it.id == id }
    }

    private fun rows() = cart.findViewById<RecyclerView>(R.id.rvPhotos)
    private fun row(i: Int) = rows().getChildAt(i)
    private fun lineItems(i: Int) = row(i).findViewById<RecyclerView>(R.id.recyclerViewLineItems).also { waitFor { it.childCount == it.adapter!!.itemCount } }
    private fun sizes(i: Int) = row(i).findViewById<RecyclerView>(R.id.recyclerViewAddSize).also { waitFor { it.childCount > 0 } }
    private fun confirm() = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

    @Test
    fun photosGetADefaultProductWithItsPrice() {
        assertTrue(order.orderItems.all { it.lineItems.size == 1 && it.lineItems[0].quantity == 1 })
        val price = lineItems(0).getChildAt(0).findViewById<TextView>(R.id.productPrice)
        assertEquals(View.VISIBLE, price.visibility)
        assertTrue(price.text.matches(Regex(".*\\d+[.,]\\d\\d.*")))
    }

    @Test
    fun quantityGoesUpAndDown() {
        val line = lineItems(0).getChildAt(0)
        line.findViewById<View>(R.id.ibPlus).performClick()
        line.findViewById<View>(R.id.ibPlus).performClick()
        line.findViewById<View>(R.id.ibMinus).performClick()
        assertEquals(2, order.orderItems[0].lineItems[0].quantity)
        assertEquals("x2", line.findViewById<TextView>(R.id.tvQuantity).text)
    }

    @Test
    fun sizesOfTheExcludedAndTheCountrysCategoriesAreNotOfferedToAdd() {
        lineItems(0)
        assertEquals(0, row(0).findViewById<RecyclerView>(R.id.recyclerViewAddSize).adapter!!.itemCount)
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.textViewSizeTitle).visibility)
    }

    @Test
    fun removingEveryPhotoEmptiesTheCartBackToTheHub() {
        lineItems(0).getChildAt(0).findViewById<View>(R.id.ibMinus).performClick()
        confirm()
        waitFor { rows().childCount == 1 && order.orderItems.size == 1 }
        lineItems(0).getChildAt(0).findViewById<View>(R.id.ibMinus).performClick()
        confirm()
        assertTrue(order.orderItems.isEmpty())
        assertTrue(cart.opened(AddPhotosActivity::class.java))
    }

    private fun tapContinue() {
        cart.findViewById<View>(R.id.rlContinueBtn).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun continueWithOnePaymentConfigGoesToCheckout() {
        tapContinue()
        assertEquals("com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity",
            shadowOf(cart).nextStartedActivity.component!!.className)
        assertTrue(order.paymentConfig is com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PayInStoreConfig)
    }

    @Test
    fun severalPaymentConfigsAreOfferedInTheSheet() {
        useService("21")
        tapContinue()
        val sheet = cart.supportFragmentManager.findFragmentByTag("BottomSheetPaymentMethod")!!
        val options = sheet.requireView() as android.view.ViewGroup
        assertEquals(3, options.childCount)
        options.getChildAt(2).performClick()
        assertTrue(order.paymentConfig is com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.StripeConfig)
        assertTrue(shadowOf(cart).nextStartedActivity.component!!.className.endsWith("PlaceOrderNewActivity"))
    }

    @Test
    fun aQuantityOverTheLimitShowsTheLimitError() {
        order.orderItems[0].lineItems[0].quantity = 101
        tapContinue()
        assertEquals(null, shadowOf(cart).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
    private fun View.has(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
    private fun RecyclerView.filled() = also { waitFor { childCount > 0 } }
    private fun RecyclerView.child(text: String): View = (0 until adapter!!.itemCount).firstNotNullOf { i ->
        scrollToPosition(i)
        ShadowLooper.idleMainLooper()
        (0 until childCount).map { getChildAt(it) }.firstOrNull { it.has(text) }
    }

    @Test
    fun theZoomedCartShowsAndDeletesItems() {
        val zoom = Robolectric.buildActivity(ZoomedCartActivity::class.java).setup().get()
        assertEquals(2, zoom.findViewById<RecyclerView>(R.id.rv_cart_zoomed_image).filled().adapter!!.itemCount)
        zoom.findViewById<View>(R.id.btn_delete).performClick()
        assertEquals(1, order.orderItems.size)
    }

    @Test
    fun theSingleItemPickerChangesASize() {
        val intent = android.content.Intent(cart, ProductSelectionActivity::class.java).putExtra(ProductSelectionActivity.ORDER_ITEM_POSITION, 0)
        val picker = Robolectric.buildActivity(ProductSelectionActivity::class.java, intent).setup().get()
        val size = picker.findViewById<RecyclerView>(R.id.recycler_view_size).filled().child("8x10 Print")
        size.performClick()
        picker.findViewById<RecyclerView>(R.id.recycler_view_size).child("8x10 Print").findViewById<View>(R.id.ibPlus).performClick()
        assertTrue(order.orderItems[0].lineItems.any { it.product.shortDescription == "8x10 Print" && it.quantity == 1 })
    }

    @Test
    fun continueWithNoPaymentConfigShowsTheError() {
        order.clientPrintServices = listOf()
        tapContinue()
        assertEquals(null, shadowOf(cart).nextStartedActivity)
        assertEquals(cart.getString(R.string.error_no_payment_method_enabled), (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString())
    }

    @Test
    fun theDiscountWarningShowsWhenItsConditionsAreNotMet() {
        var contents: Array<com.galvaren.printicularsdk.model.jsonapi.content.Content>? = null
        PrinticularSDK.shared(cart).getContents("app-promo-dialog", object : PrinticularCallback<Array<com.galvaren.printicularsdk.model.jsonapi.content.Content>> {
            override fun onSuccess(value: Array<com.galvaren.printicularsdk.model.jsonapi.content.Content>) { contents = value }
            override fun onFailure(error: PrinticularSdkError) = throw error
        })
        waitFor { contents != null }
        order.content = contents!!.single()
        tapContinue()
        assertEquals(null, shadowOf(cart).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.customView!!.has("Almost there"))
        dialog.customView!!.findViewById<View>(R.id.btn_promo_negative).performClick()
        assertTrue(shadowOf(cart).nextStartedActivity.component!!.className.endsWith("PlaceOrderNewActivity"))
    }
}
