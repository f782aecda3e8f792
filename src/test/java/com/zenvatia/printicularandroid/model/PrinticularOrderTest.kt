/*
 * Tests two pieces of order model logic under Robolectric: an OrderItem choosing which photo to
 * print to suit a product's shape, and the application's resetOrder swapping in a new shared
 * PrinticularOrder that keeps the loaded catalogue. Products are built locally, with their size
 * fields set by reflection.
 */
package com.zenvatia.printicularandroid.model

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrinticularOrderTest {

    /**
     * The private fields "width" and "height" are set by reflection. If either is renamed,
     * getDeclaredField throws NoSuchFieldException; the values are boxed Doubles.
     */
    private fun product(width: Double, height: Double) = Product().also { p ->
        mapOf("width" to width, "height" to height).forEach { (f, v) ->
            Product::class.java.getDeclaredField(f).apply { isAccessible = true }.set(p, v)
        }
    }

    @Test
    fun designerPrintPrintsTheRelatedPhotoOfTheProductsRatio() {
        val design = DesignerPrintsPhoto("designer_1", Uri.parse("https://x/1.jpg"), null, "https://x/t", "1", SourceTypeEnum.API_PHOTO)
        val square = Photo("sq", Uri.parse("https://x/sq.jpg"), Uri.parse("https://x/sq.jpg"), SourceTypeEnum.API_PHOTO).also { it.width = 800; it.height = 800 }
        design.relatedPhotos = listOf(square)
        val item = OrderItem(photo = design)

        assertTrue(item.isDesignerPrint)
        // An 8×8 product has the square photo's 1:1 shape, so the related square photo is
        // returned. A 6×4 product (3:2) matches no related photo, so the design itself is
        // returned.
        assertSame(square, item.getPhoto(product(8.0, 8.0)))
        assertSame(design, item.getPhoto(product(6.0, 4.0)))
    }

    @Test
    fun resetOrderStartsAnEmptyOrderOnTheLoadedCatalogue() {
        val app = ApplicationProvider.getApplicationContext<PrinticularApplication>()
        val old = PrinticularApplication.getPrinticularOrder()
        val services = listOf(PrintService())
        old.availablePrintServices = services
        // Items and a coupon on the old order show that resetOrder carries neither over.
        old.orderItems.add(OrderItem())
        old.couponCode = "SAVE"

        app.resetOrder()

        val order = PrinticularApplication.getPrinticularOrder()
        assertNotSame(old, order)
        // The getter and the property must both hand out the new instance.
        assertSame(order, PrinticularApplication.printicularOrder)
        // The very same list instance is kept, not a copy.
        assertSame(services, order.availablePrintServices)
        assertEquals(0, order.orderItems.size)
        assertNull(order.couponCode)
    }
}
