/*
 * Robolectric tests that drive the add-photos hub and follow its picks into the cart. Each test
 * first runs the launcher through startApp, then builds a fresh AddPhotosActivity, switches its
 * source with changeSource or swaps page fragments by hand, and taps grid cells. The results are
 * checked on the order held by PrinticularApplication, which the hub and the cart share.
 * Continuing builds ChooseSizeActivity from the intent the hub recorded, so the cart sees that
 * same order.
 */
package com.zenvatia.printicularandroid.screen.addphotos

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore.Images.Media
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galvaren.core.models.SourceTypeEnum
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity
import com.zenvatia.printicularandroid.screen.startApp
import com.zenvatia.printicularandroid.screen.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddPhotosActivityTest {

    /** The device's photo library: two images in one folder. */
    class DevicePhotos : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the uri, selection and sort and always returns the same two rows, holding only
         * the columns asked for; any asked-for column missing from the row map comes back null.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                // Ids run 1 and 2, and every query rewrites both files in the cache directory with
                // their own name as content.
                listOf("one", "two").forEachIndexed { i, name ->
                    val file = File(context!!.cacheDir, "$name.jpg").apply { writeText(name) }
                    val row = mapOf(Media._ID to i + 1, Media.DATA to file.path, Media.DISPLAY_NAME to file.name,
                        Media.WIDTH to 600, Media.HEIGHT to 400, Media.BUCKET_ID to "7", Media.BUCKET_DISPLAY_NAME to "Camera")
                    // A query with a null projection throws here.
                    addRow(projection!!.map { row[it] })
                }
            }
        /**
         * The provider is only read from: writes change nothing and report zero rows.
         */
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private lateinit var hub: AddPhotosActivity
    /**
     * A getter rather than a stored value, so each read returns whatever order the application
     * currently holds.
     */
    private val order get() = PrinticularApplication.getPrinticularOrder()

    @Before
    fun loadCatalogue() {
        // Waits until the launcher opens the hub, so the services and products the hub needs are
        // loaded before any test builds it.
        startApp()
    }

    private fun openHub() {
        hub = Robolectric.buildActivity(AddPhotosActivity::class.java).setup().get()
    }

    /**
     * The page defaults to the last fragment added, which is the current tab's page unless a test
     * adds another fragment after it.
     */
    private fun grid(id: Int, items: Int, page: androidx.fragment.app.Fragment = hub.supportFragmentManager.fragments.last()): RecyclerView {
        val grid = page.requireView().findViewById<RecyclerView>(id)
        // Both counts must match exactly, so getChildAt works for every index below items; any
        // other count times out after ten seconds.
        waitFor { grid.adapter?.itemCount == items && grid.childCount == items }
        return grid
    }

    /** Continue on the hub: the cart it opens, once its rows are drawn. */
    private fun continueToTheCart(rows: Int): ChooseSizeActivity {
        hub.findViewById<View>(R.id.button_continue).performClick()
        // Under Robolectric the click only records the intent; nextStartedActivity hands it over
        // and consumes it so the cart gets the hub's extras.
        val cart = Robolectric.buildActivity(ChooseSizeActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        waitFor { cart.findViewById<RecyclerView>(R.id.rvPhotos).childCount == rows }
        return cart
    }

    @Test
    fun twoDevicePhotosChosenOnTheLocalTabReachTheCartAtTheDeliveryServicesPrices() {
        // "media" is the MediaStore authority, so the hub's image queries reach DevicePhotos.
        Robolectric.setupContentProvider(DevicePhotos::class.java, "media")
        shadowOf(ApplicationProvider.getApplicationContext<PrinticularApplication>()).grantPermissions(PhotoPageFragment.READ_PERMISSION)
        openHub()
        val grid = grid(R.id.rv_thumbnails, 2)
        grid.getChildAt(0).performClick()
        grid.getChildAt(1).performClick()

        // Names come from DISPLAY_NAME and follow the order of the taps.
        assertEquals(listOf("one.jpg", "two.jpg"), order.orderItems.map { it.photo.name })
        assertTrue(order.orderItems.all { it.photo.sourceTypeEnum == SourceTypeEnum.LOCAL && it.photo.isLocalFileReady })
        assertTrue(hub.findViewById<View>(R.id.button_continue).isEnabled)

        val rows = continueToTheCart(2).findViewById<RecyclerView>(R.id.rvPhotos)
        // Continuing is expected to leave the print service with id "37" on the order.
        assertEquals("37", order.printService.id)
        for (i in 0..1) {
            val lines = rows.getChildAt(i).findViewById<RecyclerView>(R.id.recyclerViewLineItems)
            // Each row's line list fills after the row itself, so it needs its own wait.
            waitFor { lines.childCount == 1 }
            assertEquals("4x6 Print", lines.getChildAt(0).findViewById<TextView>(R.id.tvProductName).text)
            assertEquals("$0.25", lines.getChildAt(0).findViewById<TextView>(R.id.productPrice).text)
        }
    }

    @Test
    fun aWallArtDesignKeepsItsItemInTheCartWithAProductOfItsRatio() {
        openHub()
        hub.changeSource(EnumSourceType.WALL_ART)
        // Idling lets the page swap started by changeSource finish before the grid is looked up.
        shadowOf(hub.mainLooper).idle()
        grid(R.id.rv_thumbnails, 2).getChildAt(0).performClick()

        continueToTheCart(1)
        val item = order.orderItems.single()
        assertTrue(item.isDesignerPrint)
        assertEquals("4x6 Print", item.lineItems.single().product.shortDescription)
    }

    @Test
    fun aStickerTapAddsAProductItem() {
        openHub()
        val stickers = ProductGridFragment.newInstance(EnumSourceType.STICKERS, AddPhotosActivity.PRODUCT_TAGS)
        // commitNow applies the swap at once, so the stickers view exists before the next
        // transaction.
        hub.supportFragmentManager.beginTransaction().replace(R.id.fl_page, stickers).commitNow()
        // A gift grid open beside it keeps its products to itself
        hub.supportFragmentManager.beginTransaction()
            .add(ProductGridFragment.newInstance(EnumSourceType.GIFTS, AddPhotosActivity.PRODUCT_TAGS), "gifts").commitNow()
        // The gifts fragment was added last, so the stickers page must be passed in or the default
        // would pick the gifts grid.
        grid(R.id.rv_thumbnails, 1, stickers).getChildAt(0).performClick()

        val item = order.orderItems.single()
        assertTrue(item.isProductOrderItem)
        // The expected item holds exactly one line whose product has category 23.
        assertEquals(23, item.lineItems.single().product.categoryId)
    }

    @Test
    fun aSignInTabShowsItsLogInPlaceholder() {
        openHub()
        hub.changeSource(EnumSourceType.GOOGLE_PHOTOS)
        shadowOf(hub.mainLooper).idle()
        val page = hub.supportFragmentManager.fragments.last().requireView()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cl_login_placeholder).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.fl_progress).visibility)

        // The placeholder's login button opens a dialog and adds nothing to the order.
        page.findViewById<View>(R.id.btn_login).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(order.orderItems.isEmpty())
    }
}
