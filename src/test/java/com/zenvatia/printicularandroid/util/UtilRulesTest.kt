/*
 * Robolectric tests for the util helpers: product filtering, choosing a frame, matching uploaded
 * images to order items, an upsell task, the per-line quantity limit, state name and code lookup,
 * and the current country. The SDK model objects have fields with no setters, so `with` sets them
 * by reflection, and `product` and `photo` build fixtures from it. The upsell test launches the
 * app to get real print services; the others build their order and print service by hand.
 */
package com.zenvatia.printicularandroid.util

import android.app.Activity
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductImage
import com.galvaren.printicularsdk.model.jsonapi.ProductImageFrame
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.galvaren.printicularsdk.model.jsonapi.Image
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.conditiondata.tasks.TaskAddProduct
import com.zenvatia.printicularandroid.screen.startApp
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.settings.CountrySettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UtilRulesTest {

    /**
     * `getDeclaredField` searches only the receiver's own class, so a field declared in a
     * superclass throws `NoSuchFieldException`. `apply` returns the receiver typed as `Any`, which
     * is why the callers cast the result.
     */
    private fun Any.with(vararg fields: Pair<String, Any?>) = apply {
        fields.forEach { (name, value) -> javaClass.getDeclaredField(name).apply { isAccessible = true }.set(this, value) }
    }

    /**
     * The id is set through its property, while the category and any extra fields are set by
     * reflection.
     */
    private fun product(id: String, category: Int, vararg fields: Pair<String, Any?>) =
        Product().apply { this.id = id }.with("categoryId" to category, *fields) as Product

    private fun photo(id: String, width: Int, height: Int) =
        Photo(id, Uri.parse("file:///$id.jpg"), Uri.parse("file:///$id.jpg"), SourceTypeEnum.LOCAL).also { it.width = width; it.height = height }

    @Test
    fun productFilters() {
        // A 6x4 product in category 2 with null tags, a category-2 product tagged "ingram", and a
        // 14x11 product in category 26.
        val print = product("1849", 2, "width" to 6.0, "height" to 4.0, "tags" to null)
        val partner = product("2040", 2, "tags" to listOf("ingram"))
        val art = product("1950", 26, "width" to 14.0, "height" to 11.0)
        // The product with null tags is dropped without an error, and only the "ingram" product
        // remains.
        assertEquals(listOf(partner), ProductUtils.filterProductsByTag(listOf(print, partner, art), "ingram"))
        // The category-26 product is the only one left out.
        assertEquals(listOf(print, partner), ProductUtils.getNonArtPrintProducts(listOf(print, partner, art)))

        // A design fits a product only through a related photo of the product's ratio; art prints only when enabled.
        val design = DesignerPrintsPhoto("designer_1", Uri.parse("https://x/1.jpg"), null, "https://x/t", "1", SourceTypeEnum.API_PHOTO)
        // 1100/1400 ≈ 0.786, the same ratio as 11/14, so the related photo fits the 14x11 product;
        // 6x4 is 3:2 in either orientation, so it does not fit.
        design.relatedPhotos = listOf(photo("r1", 1100, 1400))
        // The last argument switches the category-26 products on or off: with true the 14x11
        // product is returned, with false nothing is.
        assertEquals(listOf(art), ProductUtils.getDesignerPrintProducts(listOf(print, art), design, true))
        assertTrue(ProductUtils.getDesignerPrintProducts(listOf(print, art), design, false).isEmpty())

        // The frame follows the photo's orientation, else the first frame.
        fun frame(w: Int, h: Int) = ProductImage().with("productImageFrame" to ProductImageFrame().with("width" to w, "height" to h)) as ProductImage
        // The first `ProductImage` in the product's list has no frame, so a match must come from
        // an image's frame width and height.
        val landscape = frame(1400, 1000)
        val portrait = frame(1000, 1400)
        val framed = product("1831", 15, "productImages" to listOf(ProductImage(), landscape, portrait))
        // A 300x400 photo is taller than wide and gets the 1000x1400 frame; a 400x300 photo gets
        // the 1400x1000 one.
        assertEquals(portrait, ProductUtils.getSuitableFrame(photo("p", 300, 400), framed))
        assertEquals(landscape, ProductUtils.getSuitableFrame(photo("l", 400, 300), framed))
        // With a null photo and only a frameless image to choose from, the result is null.
        assertNull(ProductUtils.getSuitableFrame(null, print.with("productImages" to listOf(ProductImage())) as Product))
    }

    @Test
    fun anUploadedImageReachesEveryItemOfItsPhoto() {
        // Photos with one id are one photo, in a set as well
        assertEquals(1, setOf(photo("a", 10, 10), photo("a", 20, 20)).size)
        // A designer item whose line has no product yet is passed over, and the search goes on
        val design = DesignerPrintsPhoto("designer_1", Uri.parse("https://x/1.jpg"), null, "https://x/t", "1", SourceTypeEnum.API_PHOTO)
        // The designer line item has no product set, so the search must skip it without failing.
        val designer = OrderItem(design).also { it.lineItems.add(LineItem(it)) }
        val item = OrderItem(photo("b", 10, 10).also { it.checksum = "c1" })
        item.lineItems.add(LineItem(item).also { it.product = product("1849", 2) })
        // The only thing linking this image to the photo is the shared checksum "c1".
        val image = Image().also { it.id = "img1"; it.checksum = "c1" }
        UploadUtils.setImageAsset(arrayOf(image), listOf(designer, item))
        assertEquals(image, item.lineItems[0].image)
    }

    @Test
    fun theUpsellTaskAddsToADeliveryOrderWithNoStoreAndSaysSo() {
        startApp()
        val order = PrinticularApplication.getPrinticularOrder()
        // `first` throws if no print service has id "37".
        order.printService = order.availablePrintServices.first { it.id == "37" }
        val item = OrderItem(photo("a", 3000, 2000))
        item.lineItems.add(LineItem(item).also { it.product = order.printService.products.first { p -> p.id == "1849" } })
        order.orderItems.add(item)
        val settings = GeneralUtils.getPrintServiceSettings(ApplicationProvider.getApplicationContext())
        // The task returns true, and the checks that follow show it added a "1850" line after the
        // existing "1849" line on the same item.
        assertTrue(TaskAddProduct("1849", "1850", 1, settings).runTask(order))
        assertEquals(listOf("1849", "1850"), item.lineItems.map { it.product.id })
    }

    @Test
    fun quantityLimitPerLineItem() {
        // A plain activity just to host the error dialog.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val order = PrinticularOrder()
        val item = OrderItem(photo("a", 10, 10))
        // The quantity equals the limit of 50, so the limit is inclusive: 50 passes and 51 fails.
        item.lineItems.add(LineItem(item).also { it.product = product("1849", 2); it.quantity = 50 })
        order.orderItems.add(item)
        order.printService = PrintService().with("printQuantityLimitPerLineItem" to 50) as PrintService
        assertFalse(LimitUtils.doesExceedQuantityLimitAndDisplayError(activity, order))
        assertNull(ShadowDialog.getLatestDialog())

        item.lineItems[0].quantity = 51
        assertTrue(LimitUtils.doesExceedQuantityLimitAndDisplayError(activity, order))
        // Going over the limit shows a dialog as well as returning true.
        assertNotNull(ShadowDialog.getLatestDialog())

        // With a null limit, no quantity is too high. The earlier dialog is still the latest one,
        // which is why only the return value is checked here.
        order.printService = PrintService().with("printQuantityLimitPerLineItem" to null) as PrintService
        assertFalse(LimitUtils.doesExceedQuantityLimitAndDisplayError(activity, order))
    }

    @Test
    fun stateNamesAndCodes() {
        // The lookup ignores case: "new york" gives "NY". It also covers Australian states ("NSW")
        // and Canadian provinces ("QC").
        assertEquals("NY", StateUtil.getStateCode("new york"))
        assertEquals("NSW", StateUtil.getStateCode("New South Wales"))
        assertNull(StateUtil.getStateCode("Atlantis"))
        assertEquals("Quebec", StateUtil.getStateNameFromCode("QC"))
        // A code used twice is read as the US one; an unknown code comes back as it is.
        assertEquals("Washington", StateUtil.getStateNameFromCode("WA"))
        assertEquals("XX", StateUtil.getStateNameFromCode("XX"))
    }

    @Test
    fun currentCountryFollowsSavedCodeAndSubCountries() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // With no country saved, the default country is returned and the saved code reads "US".
        assertEquals(CountrySettings.getDefaultCountryEnum(), GeneralUtils.getCurrentCountry(context))
        assertEquals("US", GeneralUtils.getSavedCountryCode(context))
        // The lowercase "ca" still resolves to Canada.
        GeneralUtils.saveCountryInfo(context, "ca")
        assertEquals(CountrySettings.CANADA, GeneralUtils.getCurrentCountry(context))
        // A sub-country belongs to the country that lists it.
        GeneralUtils.saveCountryInfo(context, "AU")
        assertEquals(CountrySettings.NEW_ZEALAND, GeneralUtils.getCurrentCountry(context))
        // The saved code remains the sub-country's own "AU", not the country it was mapped to.
        assertEquals("AU", GeneralUtils.getSavedCountryCode(context))
        GeneralUtils.saveCountryInfo(context, "PR")
        assertEquals(CountrySettings.UNITED_STATES_OF_AMERICA, GeneralUtils.getCurrentCountry(context))
        GeneralUtils.saveCountryInfo(context, "FR")
        assertEquals(CountrySettings.getDefaultCountryEnum(), GeneralUtils.getCurrentCountry(context))
        // A null context also falls back to the default country.
        assertEquals(CountrySettings.getDefaultCountryEnum(), GeneralUtils.getCurrentCountry(null))
    }
}
