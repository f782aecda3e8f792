/*
 * Follows one card line item being edited from the cart when no card templates can be fetched. The
 * cart starts the card template screen for a result, and that screen finishes on its own. Its
 * result, fed back by hand through receiveResult, makes the cart start the crop screen. Confirming
 * the crop there and feeding that result back leaves the line item with a ready, portrait crop.
 */
package com.zenvatia.printicularandroid.screen.cropping

import android.app.Activity
import android.net.Uri
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.galvaren.core.models.SourceTypeEnum
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.screen.startApp
import com.zenvatia.printicularandroid.screen.templates.cards.view.CardTemplateActivity
import com.zenvatia.printicularandroid.screen.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import java.net.ServerSocket
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditFromCartTest {

    @Test
    fun editingACardWithoutTemplatesFromTheCartEndsInTheCropScreenAndTheCropReachesTheCart() {
        val app = ApplicationProvider.getApplicationContext<PrinticularApplication>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        startApp()
        // Dropping the cached card templates means the template screen has to ask the API for
        // them.
        val order = PrinticularApplication.getPrinticularOrder().apply { orderItems.clear(); cardProductTemplates = null }
        order.printService = order.availablePrintServices.first { it.id == "7" }
        // A real 300x400 JPEG in the cache gives the crop screen a file to load. The photo's width
        // and height are set to match, which makes the item portrait.
        val file = File(app.cacheDir, "card.jpg").also { ImageIO.write(BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        val item = OrderItem(Photo("card", Uri.fromFile(file), Uri.fromFile(file), SourceTypeEnum.LOCAL).apply { width = 300; height = 400 })
        order.orderItems.add(item)
        val card = OrderHelper.addNewLineItem(item, order.printService.products.first { it.id == "1870" })
        card.designerPrintTemplateId = "c2"
        // From here on the API answers nothing, so no card templates come from it.
        System.setProperty("api.base.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        val cart = Robolectric.buildActivity(ChooseSizeActivity::class.java).setup().get()

        cart.editPhoto(item, 0)
        val toTemplates = shadowOf(cart).nextStartedActivityForResult.intent
        assertEquals(CardTemplateActivity::class.java.name, toTemplates.component?.className)
        val templates = Robolectric.buildActivity(CardTemplateActivity::class.java, toTemplates).setup().get()
        // The template screen ends itself when it finds no templates; waitFor holds until it is
        // finishing.
        waitFor { templates.isFinishing }
        // Separately built activities do not pass results to each other here, so the code, result
        // and intent are handed to the cart by hand.
        shadowOf(cart).receiveResult(toTemplates, shadowOf(templates).resultCode, shadowOf(templates).resultIntent)

        val toCrop = shadowOf(cart).nextStartedActivityForResult.intent
        assertEquals(CropActivity::class.java.name, toCrop.component?.className)
        val crop = Robolectric.buildActivity(CropActivity::class.java, toCrop).setup().get()
        // Done is pressed only once the photo is drawn, so the crop has an image to work from.
        waitFor { crop.requireViewById<ImageView>(R.id.iv_photo).drawable != null }
        shadowOf(crop).clickMenuItem(R.id.action_done)
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        shadowOf(cart).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).resultIntent)
        // Both the ready flag and the portrait flag come from the crop result the cart has just
        // received.
        assertTrue(card.isCroppedPhotoReady && card.isVertical)
    }
}
