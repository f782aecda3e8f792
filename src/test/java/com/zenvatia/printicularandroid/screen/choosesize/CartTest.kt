/*
 * Robolectric tests of the size-choosing cart, ChooseSizeActivity, and the screens it opens.
 * Before each test, the app is launched and the order is cleared and set to the print service with
 * id "7". Two local photos are then added and the cart is built, and the setup waits for both
 * rows. The tests tap plus, minus and continue buttons, category and design sheets, the zoomed
 * cart and the product picker. They check the shared order and the activity intents or dialogs
 * each action leaves behind, while the helpers wait for RecyclerViews to draw before reading
 * children.
 */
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
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import com.zenvatia.printicularandroid.screen.productselection.view.ProductSelectionActivity
import com.zenvatia.printicularandroid.screen.zoomedcart.ZoomedCartActivity
import com.zenvatia.printicularandroid.screen.productdesignselection.view.ProductDesignSelectionFragment

@RunWith(RobolectricTestRunner::class)
class CartTest {
    /**
     * Read afresh each time, so a change of order by the application is always seen.
     */
    private val order get() = PrinticularApplication.getPrinticularOrder()
    private lateinit var cart: ChooseSizeActivity

    @Before
    fun twoPhotosInTheCart() {
        // Sets up the WorkManager test instance before any activity starts, so screens that use
        // WorkManager find it initialized.
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())
        startApp()
        // The launch may leave items behind; clearing makes the two photos below the only ones.
        order.orderItems.clear()
        useService("7")
        listOf("a", "b").forEach { name ->
            val file = File(ApplicationProvider.getApplicationContext<PrinticularApplication>().cacheDir, "$name.jpg")
            // Real 300x200 JPEGs are written, while the declared size of 3000x2000 keeps the same
            // 3:2 ratio.
            ImageIO.write(BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", file)
            order.orderItems.add(OrderItem(Photo(name, Uri.fromFile(file), Uri.fromFile(file), SourceTypeEnum.LOCAL).apply { width = 3000; height = 2000 }))
        }
        cart = Robolectric.buildActivity(ChooseSizeActivity::class.java).setup().get()
        waitFor { rows().childCount == 2 }
        // Drops intents recorded during setup, so each later nextStartedActivity check sees only
        // what the test itself started.
        shadowOf(cart).clearNextStartedActivities()
    }

    private fun useService(id: String) {
        // first throws NoSuchElementException if the loaded catalogue has no service with that id.
        order.printService = order.availablePrintServices.first { it.id == id }
    }

    private fun rows() = cart.findViewById<RecyclerView>(R.id.rvPhotos)
    private fun row(i: Int) = rows().getChildAt(i)
    private fun lines(i: Int) = row(i).findViewById<RecyclerView>(R.id.recyclerViewLineItems)
    /**
     * Waits until every adapter item is drawn as a child.
     */
    private fun lineItems(i: Int) = lines(i).also { waitFor { it.childCount == it.adapter!!.itemCount } }
    private fun sizes(i: Int) = row(i).findViewById<RecyclerView>(R.id.recyclerViewAddSize).also { waitFor { it.childCount > 0 } }
    /**
     * Throws ClassCastException if the latest dialog is not a MaterialDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

    @Test
    fun photosGetADefaultProductAtTheirPrintServicesOwnPrice() {
        // Setup alone gives each photo exactly one line with quantity 1.
        assertTrue(order.orderItems.all { it.lineItems.size == 1 && it.lineItems[0].quantity == 1 })
        val price = lineItems(0).getChildAt(0).findViewById<TextView>(R.id.productPrice)
        assertEquals(View.VISIBLE, price.visibility)
        assertEquals("$0.39", price.text)

        useService("21")
        // The cart reads the service when built, so a new one is needed to show the price under
        // service "21": $0.35 against $0.39 under "7".
        cart = Robolectric.buildActivity(ChooseSizeActivity::class.java).setup().get()
        waitFor { rows().childCount == 2 }
        assertEquals("$0.35", lineItems(0).getChildAt(0).findViewById<TextView>(R.id.productPrice).text)
    }

    @Test
    fun quantityGoesUpAndDown() {
        val line = lineItems(0).getChildAt(0)
        line.findViewById<View>(R.id.ibPlus).performClick()
        line.findViewById<View>(R.id.ibPlus).performClick()
        line.findViewById<View>(R.id.ibMinus).performClick()
        // Quantity goes 1 → 2 → 3 → 2.
        assertEquals(2, order.orderItems[0].lineItems[0].quantity)
        assertEquals("x2", line.findViewById<TextView>(R.id.tvQuantity).text)
    }

    @Test
    fun sizesOfTheExcludedAndTheCountrysCategoriesAreNotOfferedToAdd() {
        // Called only to wait until the first row's lines are drawn.
        lineItems(0)
        assertEquals(0, row(0).findViewById<RecyclerView>(R.id.recyclerViewAddSize).adapter!!.itemCount)
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.textViewSizeTitle).visibility)
    }

    @Test
    fun removingEveryPhotoEmptiesTheCartBackToTheHub() {
        // Minus at quantity 1 asks for confirmation; confirming removes that whole photo from the
        // order.
        lineItems(0).getChildAt(0).findViewById<View>(R.id.ibMinus).performClick()
        confirm()
        waitFor { rows().childCount == 1 && order.orderItems.size == 1 }
        lineItems(0).getChildAt(0).findViewById<View>(R.id.ibMinus).performClick()
        confirm()
        assertTrue(order.orderItems.isEmpty())
        // With no photos left, the cart is expected to start the hub.
        assertTrue(cart.opened(AddPhotosActivity::class.java))
    }

    private fun tapContinue() {
        cart.findViewById<View>(R.id.rlContinueBtn).performClick()
        // Runs work posted by the click before any check.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun continueWithOnePaymentConfigGoesToCheckout() {
        tapContinue()
        assertEquals("com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity",
            shadowOf(cart).nextStartedActivity.component!!.className)
        // A single payment config skips the sheet and is set on the order directly.
        assertTrue(order.paymentConfig is com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PayInStoreConfig)
    }

    @Test
    fun severalPaymentConfigsAreOfferedInTheSheet() {
        useService("21")
        tapContinue()
        val sheet = cart.supportFragmentManager.findFragmentByTag("BottomSheetPaymentMethod")!!
        // The sheet's root holds one child per payment option; the third one is the Stripe config.
        val options = sheet.requireView() as android.view.ViewGroup
        assertEquals(3, options.childCount)
        options.getChildAt(2).performClick()
        assertTrue(order.paymentConfig is com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.StripeConfig)
        assertTrue(shadowOf(cart).nextStartedActivity.component!!.className.endsWith("PlaceOrderNewActivity"))
    }

    @Test
    fun aQuantityOverTheLimitShowsTheLimitErrorAndOneAtItGoesOn() {
        // The test expects 101 to be rejected with a dialog and 100 to be allowed.
        order.orderItems[0].lineItems[0].quantity = 101
        tapContinue()
        assertEquals(null, shadowOf(cart).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        order.orderItems[0].lineItems[0].quantity = 100
        tapContinue()
        assertNotNull(shadowOf(cart).nextStartedActivity)
    }
    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the given string, ignoring case.
     */
    private fun View.has(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
    private fun RecyclerView.filled() = also { waitFor { childCount > 0 } }
    /**
     * Scrolls to each position in turn so its view gets drawn, then searches the attached
     * children; firstNotNullOf throws if no child ever matches.
     */
    private fun RecyclerView.child(text: String): View = (0 until adapter!!.itemCount).firstNotNullOf { i ->
        scrollToPosition(i)
        ShadowLooper.idleMainLooper()
        (0 until childCount).map { getChildAt(it) }.firstOrNull { it.has(text) }
    }

    @Test
    fun theZoomedCartShowsAndDeletesItems() {
        // Without extras the zoomed cart lists every item; delete removes one of them.
        val zoom = Robolectric.buildActivity(ZoomedCartActivity::class.java).setup().get()
        assertEquals(2, zoom.findViewById<RecyclerView>(R.id.rv_cart_zoomed_image).filled().adapter!!.itemCount)
        zoom.findViewById<View>(R.id.btn_delete).performClick()
        assertEquals(1, order.orderItems.size)
    }

    @Test
    fun theZoomedCartOfOnePhotosLineDeletesThatPhoto() {
        // The position and the product id of that item's line narrow the view to photo "b" alone,
        // so delete leaves only "a".
        val intent = android.content.Intent(cart, ZoomedCartActivity::class.java).putExtra(ZoomedCartActivity.IMAGE_POSITION, 1)
            .putExtra(ZoomedCartActivity.PRODUCT_ID, order.orderItems[1].lineItems[0].product.id.toInt())
        val zoom = Robolectric.buildActivity(ZoomedCartActivity::class.java, intent).setup().get()
        assertEquals(1, zoom.findViewById<RecyclerView>(R.id.rv_cart_zoomed_image).filled().adapter!!.itemCount)
        zoom.findViewById<View>(R.id.btn_delete).performClick()
        assertEquals(listOf("a"), order.orderItems.map { it.photo.id })
    }

    @Test
    fun theSingleItemPickerChangesASize() {
        val intent = android.content.Intent(cart, ProductSelectionActivity::class.java).putExtra(ProductSelectionActivity.ORDER_ITEM_POSITION, 0)
        val picker = Robolectric.buildActivity(ProductSelectionActivity::class.java, intent).setup().get()
        val size = picker.findViewById<RecyclerView>(R.id.recycler_view_size).filled().child("8x10 Print")
        size.performClick()
        // The row is looked up again after the first click rather than reusing the earlier view.
        picker.findViewById<RecyclerView>(R.id.recycler_view_size).child("8x10 Print").findViewById<View>(R.id.ibPlus).performClick()
        assertTrue(order.orderItems[0].lineItems.any { it.product.shortDescription == "8x10 Print" && it.quantity == 1 })
    }

    @Test
    fun continueWithNoPaymentConfigShowsTheError() {
        // An empty service list is expected to block checkout with the no-payment-method message.
        order.clientPrintServices = listOf()
        tapContinue()
        assertEquals(null, shadowOf(cart).nextStartedActivity)
        assertEquals(cart.getString(R.string.error_no_payment_method_enabled), (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString())
    }

    @Test
    fun theDiscountWarningShowsWhenItsConditionsAreNotMet() {
        val promoLink = android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse("printicular://promo?id=2"))
        // Opening the launcher with a promo link is expected to load promo content onto the order.
        val splash = Robolectric.buildActivity(com.zenvatia.printicularandroid.screen.splash.SplashActivity::class.java, promoLink).setup().get()
        waitFor { order.content != null && splash.opened(AddPhotosActivity::class.java) }
        shadowOf(cart).clearNextStartedActivities()
        tapContinue()
        assertEquals(null, shadowOf(cart).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.customView!!.has("Almost there"))
        // Turning down the warning still goes on to checkout.
        dialog.customView!!.findViewById<View>(R.id.btn_promo_negative).performClick()
        assertTrue(shadowOf(cart).nextStartedActivity.component!!.className.endsWith("PlaceOrderNewActivity"))
    }

    private fun openCategory(name: String): androidx.fragment.app.Fragment {
        // Clicks the first category cell whose text contains name; the sheet is returned by its
        // tag, and the !! throws if it did not open.
        row(0).findViewById<RecyclerView>(R.id.recyclerViewProductCategories).filled().child(name).performClick()
        ShadowLooper.idleMainLooper()
        return cart.supportFragmentManager.findFragmentByTag("BottomSheetProductCategory")!!
    }

    @Test
    fun aCategorysSheetPicksAProductAndAddsIt() {
        val sheet = openCategory("Canvas")
        val save = sheet.requireView().findViewById<View>(R.id.button_positive)
        // One tap on plus gives quantity 2, so the sheet starts at 1.
        sheet.requireView().findViewById<View>(R.id.ibPlus).performClick()
        waitFor { save.isEnabled }
        save.performClick()
        waitFor { cart.supportFragmentManager.findFragmentByTag("BottomSheetProductCategory") == null }
        val added = order.orderItems[0].lineItems.single { it.product.shortDescription == "12x16 Canvas" }
        assertEquals(2, added.quantity)
        assertNotNull(added.svg)
        // Saving is expected to write a cropped thumbnail file with content and to set the line's
        // svg.
        assertTrue(File(added.croppedPhotoThumbnail.uri.path!!).length() > 0)
        // Removing one of its two lines redraws the row, which keeps one line between its lines
        waitFor { lines(0).childCount == 2 }
        lines(0).getChildAt(0).findViewById<View>(R.id.ibMinus).performClick()
        confirm()
        waitFor { lines(0).childCount == 1 }
        // itemDecorationCount must stay 1 after the redraw rather than grow.
        assertEquals(1, lines(0).itemDecorationCount)
    }

    @Test
    fun theDesignSheetListsTheMugDesignsOfItsRatioPagesOnScrollAndAddsOne() {
        // The design picker is the sheet's only child fragment.
        val sheet = openCategory("Mugs").childFragmentManager.fragments.single() as ProductDesignSelectionFragment
        // m1 and m2 come on the first page, m3, m5 and m6 on the next three; the square m4 does not fit the mug
        waitFor { sheet.designRecyclerView.scrollBy(500, 0); sheet.designPresenter.getCurrentValidTemplates().map { it?.id } == listOf(null, "m1", "m2", "m3", "m5", "m6") }
        sheet.designRecyclerView.scrollToPosition(0)
        // Scrolling back recreates the holder at position 1, which the final assertion expects to
        // hold m1.
        waitFor { sheet.designRecyclerView.findViewHolderForAdapterPosition(1) != null }
        sheet.designRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val save = sheet.requireView().findViewById<View>(R.id.button_positive)
        waitFor { save.isEnabled }
        save.performClick()
        waitFor { cart.supportFragmentManager.findFragmentByTag("BottomSheetProductCategory") == null }
        assertEquals("m1", order.orderItems[0].lineItems.single { it.product.shortDescription == "11oz Photo Mug" }.designerPrintTemplateId)
    }

    @Test
    fun theDesignSheetListsTheCardDesignsOfTheApi() {
        val sheet = openCategory("Cards").childFragmentManager.fragments.single() as ProductDesignSelectionFragment
        waitFor { sheet.designPresenter.getCurrentValidTemplates().size > 1 }
        // Card designs come as one list of seven after the null entry.
        assertEquals(listOf(null, "c1", "c2", "c3", "c4", "c5", "c6", "c7"), sheet.designPresenter.getCurrentValidTemplates().map { it?.id })
    }
}
