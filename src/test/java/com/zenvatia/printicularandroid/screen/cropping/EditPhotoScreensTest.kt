/*
 * Drives the three photo editing screens (plain crop, framed crop and card template) with real
 * touch events and native graphics on a fixed 360x640dp xhdpi screen. Before each test the app and
 * a test WorkManager are started. cartItem then writes a 400x400 photo, adds it to the shared
 * order with one line item of the given product, stores that line item in lineItem and returns the
 * position extras each screen opens with. After Done, the tests compare the line item's matrix,
 * SVG, template and thumbnail with the view sizes read from the screen.
 */
package com.zenvatia.printicularandroid.screen.cropping

import android.app.Activity
import android.content.Intent
import android.graphics.Matrix
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.galvaren.core.models.SourceTypeEnum
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.screen.croppingframe.CroppingFrameActivity
import com.zenvatia.printicularandroid.screen.startApp
import com.zenvatia.printicularandroid.screen.templates.cards.view.CardTemplateActivity
import com.zenvatia.printicularandroid.screen.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditPhotoScreensTest {
    private val order get() = PrinticularApplication.getPrinticularOrder()
    /**
     * Set by cartItem, so every test calls cartItem before reading it.
     */
    private lateinit var lineItem: LineItem

    @Before
    fun loadCatalogue() {
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())
        startApp()
    }

    /** A square local photo in the cart with one line item of the product, as the cart builds it; the editor's extras. */
    private fun cartItem(productId: String): Intent {
        val app = ApplicationProvider.getApplicationContext<PrinticularApplication>()
        val file = File(app.cacheDir, "$productId.jpg").also { ImageIO.write(BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        val photo = Photo(file.name, Uri.fromFile(file), Uri.fromFile(file), SourceTypeEnum.LOCAL).also { it.width = 400; it.height = 400 }
        val orderItem = OrderItem(photo).also { order.orderItems.add(it) }
        // The product is looked up across every print service, not only the order's current one.
        val product = order.availablePrintServices.flatMap { it.products }.first { it.id == productId }
        lineItem = OrderHelper.addNewLineItem(orderItem, product)
        return Intent().putExtra(CropActivity.ORDER_ITEM_POSITION, order.orderItems.indexOf(orderItem))
            .putExtra(CropActivity.LINE_ITEM_POSITION, 0)
    }

    /**
     * Builds one MotionEvent from flat x,y pairs. For example, at = 100,100,200,100 gives n = 2
     * finger pointers with ids 0 and 1, at (100,100) and (200,100).
     */
    private fun touch(v: View, action: Int, vararg at: Float) {
        val n = at.size / 2
        val props = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = at[2 * it]; y = at[2 * it + 1] } }
        // Down time and event time are 0, and the meta, button and flag fields are zero; only the
        // action, pointers and coordinates vary.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    /**
     * Presses Done, requires the screen to be finishing, and returns the result code it set.
     */
    private fun Activity.done(): Int {
        shadowOf(this).clickMenuItem(R.id.action_done)
        assertTrue(isFinishing)
        return shadowOf(this).resultCode
    }

    /**
     * The thumbnail that Done saves must be a non-empty file at the path of its URI.
     */
    private fun assertPreviewSaved() = assertTrue(File(lineItem.croppedPhotoThumbnail.uri.path!!).length() > 0)

    /**
     * Writes the drawable's intrinsic size as the width and height attributes expected in the SVG
     * image tag.
     */
    private fun size(v: ImageView) = "width=\"${v.drawable.intrinsicWidth}\" height=\"${v.drawable.intrinsicHeight}\""

    /**
     * Android's 3x3 matrix comes out in row order. Indices 0, 1 and 2 are scale X, skew X and
     * translate X; indices 3, 4 and 5 are skew Y, scale Y and translate Y.
     */
    private fun values(m: Matrix) = FloatArray(9).also { m.getValues(it) }

    @Test
    fun aPlainPrintIsMovedAndZoomedAndItsCropReachesTheCart() {
        val crop = Robolectric.buildActivity(CropActivity::class.java, cartItem("1849")).setup().get()
        val photo = crop.requireViewById<ImageView>(R.id.iv_photo)
        waitFor { photo.drawable != null }
        // For this product the crop view is 1.5 times as wide as it is tall, within 0.02.
        assertEquals(1.5, photo.width / photo.height.toDouble(), 0.02)
        val filled = values(photo.imageMatrix)
        touch(photo, MotionEvent.ACTION_DOWN, 100f, 100f)
        // (1 shl 8) puts pointer index 1 into the action's pointer-index bits, so the second
        // finger goes down at 200,100, 100 px from the first.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN or (1 shl 8), 100f, 100f, 200f, 100f)
        // The fingers spread to 50 and 250, 200 px apart, which is double the starting gap; that
        // is why the scale below must double.
        touch(photo, MotionEvent.ACTION_MOVE, 50f, 100f, 250f, 100f)
        touch(photo, MotionEvent.ACTION_POINTER_UP or (1 shl 8), 50f, 100f, 250f, 100f)
        // With one finger left, moving it from y 100 to y 60 pans the photo, so the Y translation
        // has to change.
        touch(photo, MotionEvent.ACTION_MOVE, 50f, 60f)
        touch(photo, MotionEvent.ACTION_UP, 50f, 60f)
        val moved = values(photo.imageMatrix)
        assertEquals(2 * filled[Matrix.MSCALE_X], moved[Matrix.MSCALE_X], 0.01f)
        assertNotEquals(filled[Matrix.MTRANS_Y], moved[Matrix.MTRANS_Y])

        assertEquals(Activity.RESULT_OK, crop.done())
        // The line item keeps a matrix equal to the one the view shows after the gestures.
        assertEquals(photo.imageMatrix, lineItem.matrix)
        // SVG's matrix(a b c d e f) takes scale X, skew Y, skew X, scale Y, translate X and
        // translate Y, so the row-ordered values are picked as 0, 3, 1, 4, 2, 5. The viewBox is
        // the view's own size.
        assertTrue(lineItem.svg, lineItem.svg.startsWith("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 ${photo.width} ${photo.height}\">" +
            "<image ${size(photo)} transform=\"matrix(${moved[0]} ${moved[3]} ${moved[1]} ${moved[4]} ${moved[2]} ${moved[5]})\"/>"))
        assertPreviewSaved()
    }

    @Test
    fun aFramedPrintIsCroppedInsideTheFramesWindow() {
        val screen = Robolectric.buildActivity(CroppingFrameActivity::class.java, cartItem("1831")).setup().get()
        val frame = screen.requireViewById<ImageView>(R.id.iv_frame)
        val photo = screen.requireViewById<ImageView>(R.id.iv_photo)
        waitFor { photo.drawable != null }
        // The 700x560 frame's window is x 100, y 105, 500x350 frame pixels.
        assertEquals(700 / 560.0, frame.width / frame.height.toDouble(), 0.01)
        // Frame view pixels per frame-image pixel. For example, a frame shown 350 px wide gives
        // 0.5, which places the photo at 50,52.5 with a size of 250x175.
        val scale = frame.width / 700.0
        // Offsets allow 1 px and sizes allow 2 px for rounding in layout.
        assertEquals(100 * scale, (photo.left - frame.left).toDouble(), 1.0)
        assertEquals(105 * scale, (photo.top - frame.top).toDouble(), 1.0)
        assertEquals(500 * scale, photo.width.toDouble(), 2.0)
        assertEquals(350 * scale, photo.height.toDouble(), 2.0)

        assertEquals(Activity.RESULT_OK, screen.done())
        assertEquals("18311", lineItem.productImage.id)
        assertTrue(lineItem.svg.contains("viewBox=\"0 0 ${photo.width} ${photo.height}\""))
        // The preview keeps the frame image's full 700x560 size, not the size of its window.
        assertEquals(700 to 560, lineItem.croppedPhotoThumbnail.width to lineItem.croppedPhotoThumbnail.height)
        assertPreviewSaved()
    }

    @Test
    fun aPhotoIsPutIntoACardTemplateFromTheApiWithAMessage() {
        val extras = cartItem("1870")
        // The template id is set before the screen opens, so the screen starts on that template.
        lineItem.designerPrintTemplateId = "c2"
        val screen = Robolectric.buildActivity(CardTemplateActivity::class.java, extras).setup().get()
        val covers = screen.requireViewById<RecyclerView>(R.id.rv_templates)
        val photo = screen.requireViewById<ImageView>(R.id.img_template)
        val overlay = screen.requireViewById<ImageView>(R.id.img_overlay)
        // Seven card templates on the API fit a 5x7 card; the one chosen for the card is selected.
        waitFor { covers.adapter?.itemCount == 7 && covers.childCount > 0 && photo.drawable != null }
        // Template c2, the one set on the line item, sits at position 1, and that row is shown
        // selected.
        assertTrue(covers.findViewHolderForAdapterPosition(1)!!.itemView.isSelected)

        // "Happy Birthday": a 1500x2100 page with its photo region at 150,150, 1200x1400.
        covers.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The photo counts as laid out once its width is 0.8 of the overlay's, within 2 px; 0.8 is
        // the template's 1200 px region over its 1500 px page.
        waitFor { overlay.width > 0 && abs(photo.width - overlay.width * 0.8) < 2 && photo.isShown && photo.drawable != null }
        screen.requireViewById<View>(R.id.btn_add_message).performClick()
        screen.requireViewById<EditText>(R.id.txt_message).setText("Happy birthday, Sam!")

        assertEquals(Activity.RESULT_OK, screen.done())
        // Choosing position 0 stores template c1 and index 0 in place of c2.
        assertEquals("c1" to 0, lineItem.designerPrintTemplateId to lineItem.selectedTemplateIndex)
        val m = values(lineItem.matrix)
        // Converts view pixels to page pixels. For example, a photo 480 px wide gives 1200 / 480 =
        // 2.5, which scales the first matrix value in the SVG.
        val sx = 1200.0 / photo.width
        assertTrue(lineItem.svg, lineItem.svg.startsWith("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"1500\" height=\"2100\">" +
            "<g transform=\"translate(150.0 150.0)\"><image ${size(photo)} transform=\"matrix(${m[0] * sx} "))
        // The SVG ends with an unfilled rectangle outlining the photo region.
        assertTrue(lineItem.svg.endsWith("<rect x=\"150\" y=\"150\" width=\"1200\" height=\"1400\" fill=\"none\"/></svg>"))
        assertPreviewSaved()
    }

    @Test
    fun aCardWithoutTemplatesFromTheApiIsSentToTheCropScreen() {
        val extras = cartItem("1870")
        // With no cached templates and an unreachable API address, the screen has no templates to
        // offer.
        order.cardProductTemplates = null
        System.setProperty("api.base.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        val screen = Robolectric.buildActivity(CardTemplateActivity::class.java, extras).setup().get()
        waitFor { screen.isFinishing }
        val result = shadowOf(screen)
        assertEquals(ChooseSizeActivity.REDIRECTION_RESULT_CODE, result.resultCode)
        // The same position extras come back, compared through the bundles' string forms.
        assertEquals(extras.extras?.toString(), result.resultIntent.extras?.toString())
    }
}
