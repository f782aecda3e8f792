/*
 * Reads the order item and line item positions from the intent, sizes the photo view to the
 * product's ratio and hands touches and buttons to ImageViewManipulationListener. After layout it
 * shows the wrap band, loads the photo and applies the saved matrix once the image is ready. Done
 * stores the view's matrix, an SVG of the placement, the orientation and a JPEG snapshot of the
 * view as the cropped thumbnail. It then returns the order item's position with RESULT_OK.
 */
package com.zenvatia.printicularandroid.screen.cropping

import android.content.Intent
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.templates.afterMeasured
import com.zenvatia.printicularandroid.screen.templates.toBitmap
import com.zenvatia.printicularandroid.util.BitmapUtil
import com.zenvatia.printicularandroid.util.FileUtil
import com.zenvatia.printicularandroid.util.ImageSizeCalculator

/**
 * Crops a line item's photo to its product's shape: the photo can be moved, zoomed and rotated; Done stores
 * the placement, its SVG and a cropped preview on the line item and returns RESULT_OK.
 */
class CropActivity : DynamicLinkActivity() {
    private lateinit var orderItem: OrderItem
    private lateinit var lineItem: LineItem
    private lateinit var photoView: ImageView
    /**
     * Rotation is enabled, with no minimum size and no change callback.
     */
    private val listener = ImageViewManipulationListener(true, null, null, null)
    private var vertical = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop)
        setSupportActionBar(view(R.id.layout_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Both position extras are required; the -1 default is not a valid list index.
        orderItem = mPrinticularOrder.orderItems[intent.getIntExtra(ORDER_ITEM_POSITION, -1)]
        lineItem = orderItem.lineItems[intent.getIntExtra(LINE_ITEM_POSITION, -1)]
        val product = lineItem.product
        val photo = orderItem.getPhoto(product)
        // An orientation already stored on the line item wins; otherwise the photo's own shape
        // decides.
        vertical = lineItem.isVertical ?: ImageSizeCalculator().isPortraitPhoto(photo)
        photoView = view(R.id.iv_photo)
        (photoView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
            ImageSizeCalculator().getProductRatioAsString(product, vertical).substringAfter(", ")
        photoView.setOnTouchListener(listener)
        view<View>(R.id.btn_rotate).setOnClickListener { listener.snapRotate(photoView) }
        view<View>(R.id.btn_reset).setOnClickListener {
            listener.rotation = 0.0
            listener.load(photoView, Matrix())
        }
        // Waits for layout because both the wrap scaling and the fill-and-centre start need the
        // view's measured size.
        photoView.afterMeasured {
            val wrap = product.wrap ?: 0
            if (wrap > 0) view<CanvasOverlayView>(R.id.canvas_overlay).apply {
                visibility = View.VISIBLE
                val (w, h) = product.pixelWidthWithWraps to product.pixelHeightWithWraps
                // Converts the wrap from product pixels to view pixels against the product's long
                // side, or its short side when vertical, in integer maths. Example: a 1200x900
                // product with wrap 60, horizontal, on a 600-wide view gives 60 * 600 / 1200 = 30
                // px.
                setWrap(wrap * photoView.width / (if (vertical) minOf(w, h) else maxOf(w, h)))
            }
            GlideApp.with(this@CropActivity).load(photo.uri).into(object : DrawableImageViewTarget(photoView) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    super.onResourceReady(resource, transition)
                    // The matrix is applied only once the drawable is set, since load needs its
                    // intrinsic size to fill the view from an identity matrix.
                    listener.load(photoView, lineItem.matrix ?: Matrix())
                }
            })
        }
    }

    private fun <T : View> view(id: Int): T = ActivityCompat.requireViewById(this, id)

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.templates, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_done) return super.onOptionsItemSelected(item)
        onDoneClicked()
        return true
    }

    private fun onDoneClicked() {
        // With no drawable yet, the screen closes without storing anything or setting a result.
        val drawable = photoView.drawable ?: return finish()
        val values = FloatArray(9).also { photoView.imageMatrix.getValues(it) }
        // Stored as a copy, so later touches on the view do not change the saved placement.
        lineItem.matrix = Matrix(photoView.imageMatrix)
        lineItem.svg = SvgGenerator().generateSvgForImage(SvgGenerator.ViewBox(0, 0, photoView.width, photoView.height),
            values, drawable.intrinsicWidth, drawable.intrinsicHeight)
        lineItem.setVertical(vertical)
        val file = FileUtil.getInternalJpegFile(this, null)!!
        BitmapUtil.saveBitmap(photoView.toBitmap(), file, 100)
        val uri = Uri.fromFile(file)
        lineItem.croppedPhotoThumbnail = Photo(file.path, uri, uri, orderItem.originalPhoto.sourceTypeEnum).apply {
            width = photoView.width
            height = photoView.height
        }
        // The position is looked up again by indexOf for the caller.
        setResult(RESULT_OK, Intent().putExtra(ORDER_ITEM_POSITION, mPrinticularOrder.orderItems.indexOf(orderItem)))
        finish()
    }

    override fun getAnalyticsName(): String = CropActivity::class.java.name

    companion object {
        const val ORDER_ITEM_POSITION = "com.galvaren.printyum.orderItemPosition"
        const val LINE_ITEM_POSITION = "com.galvaren.printyum.lineItemPosition"
    }
}
