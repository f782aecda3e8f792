/*
 * Lets the user place a photo inside the transparent window of a frame image for one line item of
 * the current order, then returns the order item's index to the caller. onCreate reads the order
 * and line item positions from the intent, picks the frame image and builds the presenter. The
 * overridden CroppingFrameContract.View methods that this class does not call itself are its
 * inputs from the presenter side. Layout runs as a chain of one-shot layout listeners: the
 * container is measured, the frame ratio is applied, the frame loads and is measured, the photo
 * view is inset to the window, the photo loads, and then presenter.onPhotoReady is called. Done,
 * back and up all go through onDoneClicked, which hands the photo's matrix and sizes to the
 * presenter.
 */
package com.zenvatia.printicularandroid.screen.croppingframe

import android.content.Intent
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar
import com.galvaren.printicularsdk.model.json.templates.Window
import com.galvaren.printicularsdk.model.jsonapi.ProductImageFrame
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ActivityCropFrameBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity
import com.zenvatia.printicularandroid.screen.cropping.ImageViewManipulationListener
import com.zenvatia.printicularandroid.screen.templates.toBitmap
import com.zenvatia.printicularandroid.screen.templates.toUri
import com.zenvatia.printicularandroid.util.BitmapUtil
import com.zenvatia.printicularandroid.util.FileUtil
import com.zenvatia.printicularandroid.util.ProductUtils

class CroppingFrameActivity : DynamicLinkActivity(), CroppingFrameContract.View {

    private lateinit var binding: ActivityCropFrameBinding
    private lateinit var constraintLayoutImages: ConstraintLayout
    private lateinit var toolbar: Toolbar
    private lateinit var buttonRotate: Button
    private lateinit var buttonReset: Button

    internal lateinit var imageViewFrame: ImageView
    private lateinit var imageViewPhoto: ImageView

    private lateinit var presenter: CroppingFrameContract.Presenter

    /**
     * Assigned only in loadViewListeners. loadPhotoMatrix, setListenerRotationDegree and
     * rotatePhoto all read it, so they throw if they run before loadViewListeners has been called.
     */
    private lateinit var imageViewListener: ImageViewManipulationListener

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the binding, so it must run before setContentView(binding.root) and before
        // anything that touches the views.
        bindViews()
        setContentView(binding.root)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initViews()
        // The presenter is built once here but only attached in onResume, so no view callbacks are
        // expected between onCreate and the first onResume.
        createPresenters()
    }

    private fun bindViews() {
        binding = ActivityCropFrameBinding.inflate(layoutInflater)
        toolbar = binding.layoutToolbar.toolbar
        buttonRotate = binding.btnRotate
        buttonReset = binding.btnReset
        imageViewPhoto = binding.ivPhoto
        imageViewFrame = binding.ivFrame
        constraintLayoutImages = binding.clImages
    }

    private fun initViews() {
        buttonRotate.setOnClickListener { onRotateClicked() }
        buttonReset.setOnClickListener { onResetClicked() }
    }

    private fun createPresenters() {
        // Both extras are required: each must be a valid position in mPrinticularOrder.orderItems
        // and in that item's lineItems, because neither lookup below is guarded.
        val orderItemPosition = intent.getIntExtra(ChooseSizeActivity.ORDER_ITEM_POSITION, -1)
        val lineItemPosition = intent.getIntExtra(ChooseSizeActivity.LINE_ITEM_POSITION, -1)
        val orderItem = mPrinticularOrder.orderItems[orderItemPosition]
        val lineItem = orderItem.lineItems[lineItemPosition]
        // An already chosen frame is reused. Otherwise ProductUtils picks one from the photo and
        // product, and the !! means a suitable frame must exist.
        val frameImage = lineItem.productImage ?: ProductUtils.getSuitableFrame(orderItem.photo, lineItem.product)!!
        // Stores the chosen frame on the line item, so later visits to this screen reuse it
        // instead of choosing again.
        lineItem.productImage = frameImage
        val frameInfo = lineItem.productImage.productImageFrame
        presenter =
            CroppingFramePresenter(orderItem, lineItem, frameImage, frameInfo)
    }

    override fun loadViewListeners(frameInfo: ProductImageFrame) {
        // The minimum photo size is 20% of the frame window in each direction. For example, a
        // 1000×800 window gives limits of 200 and 160.
        imageViewListener = ImageViewManipulationListener(
            true,
            frameInfo.window.width * MINIMUM_IMAGE_SIZE_FACTOR,
            frameInfo.window.height * MINIMUM_IMAGE_SIZE_FACTOR,
            null
        )
        imageViewPhoto.setOnTouchListener(imageViewListener)
    }

    public override fun onResume() {
        super.onResume()
        // Subscribes on every resume and unsubscribes on every pause, so presenter callbacks only
        // reach a visible activity.
        presenter.subscribe(this)
        presenter.onViewReady()
    }

    public override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.templates, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_done -> {
                onDoneClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Saves the result through onDoneClicked, then finishes explicitly.
     */
    public override fun onBackPressed() {
        onDoneClicked()
        finish()
    }


    override fun onSupportNavigateUp(): Boolean {
        onDoneClicked()
        return super.onSupportNavigateUp()
    }

    override fun setFrameAndPhoto(frameUrl: String, frameInfo: ProductImageFrame, photoUri: Uri) {
        // The ratio math needs the container's real size. The listener therefore ignores passes
        // with a zero size, then removes itself so the frame is sized and loaded only once per
        // call.
        constraintLayoutImages.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (constraintLayoutImages.measuredWidth <= 0 || constraintLayoutImages.measuredHeight <= 0) return
                constraintLayoutImages.viewTreeObserver.removeOnGlobalLayoutListener(this)
                setFrameSize(frameInfo)
                GlideApp.with(constraintLayoutImages)
                    .load(frameUrl.toUri())
                    .into(object : DrawableImageViewTarget(imageViewFrame) {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            super.onResourceReady(resource, transition)
                            // Size the photo view once the loaded frame has been laid out
                            imageViewFrame.viewTreeObserver.addOnGlobalLayoutListener(
                                object : ViewTreeObserver.OnGlobalLayoutListener {
                                    override fun onGlobalLayout() {
                                        // Window insets are computed from imageViewFrame's
                                        // laid-out width and height, so this waits for a nonzero
                                        // size from the loaded frame.
                                        if (imageViewFrame.measuredWidth <= 0 || imageViewFrame.measuredHeight <= 0) return
                                        imageViewFrame.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                        setPhotoImageViewSize(
                                            frameInfo.window,
                                            frameInfo.width,
                                            frameInfo.height,
                                            photoUri
                                        )
                                    }
                                }
                            )
                        }
                    })
            }
        })
    }

    /**
     * Chooses which side the frame view's dimension ratio constrains. Example: a 1080×1500
     * container has a ratio of 0.72. A 1200×1600 frame has 0.75, which is at least 0.72, so "H,
     * 1200:1600" derives the height from the width and the frame fills the width. A narrower frame
     * gets "W" and fills the height instead.
     */
    internal fun setFrameSize(frame: ProductImageFrame) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayoutImages)
        val containerWidth = constraintLayoutImages.measuredWidth
        val containerHeight = constraintLayoutImages.measuredHeight
        val containerRatio = containerWidth.toDouble() / containerHeight
        val ratio = "${frame.width}:${frame.height}"
        val ratioString = if (frame.width.toDouble() / frame.height >= containerRatio) "H, $ratio" else "W, $ratio"
        constraintSet.setDimensionRatio(imageViewFrame.id, ratioString)
        constraintSet.applyTo(constraintLayoutImages)
    }

    fun setPhotoImageViewSize(window: Window, frameWidth: Int, frameHeight: Int, photoUri: Uri) {
        val frameRect = getFrameRect(
            window,
            frameWidth,
            frameHeight,
            imageViewFrame.width,
            imageViewFrame.height
        )
        // The cast requires imageViewPhoto to sit directly in a ConstraintLayout. The four margins
        // shrink it to exactly the window area over the frame.
        val imageViewLayoutParams = imageViewPhoto.layoutParams as ConstraintLayout.LayoutParams
        imageViewLayoutParams.leftMargin = frameRect.left
        imageViewLayoutParams.topMargin = frameRect.top
        imageViewLayoutParams.rightMargin = frameRect.right
        imageViewLayoutParams.bottomMargin = frameRect.bottom
        imageViewPhoto.layoutParams = imageViewLayoutParams
        // Load the photo once the resized photo view has been laid out
        imageViewPhoto.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (imageViewPhoto.measuredWidth <= 0 || imageViewPhoto.measuredHeight <= 0) return
                imageViewPhoto.viewTreeObserver.removeOnGlobalLayoutListener(this)
                setPhoto(photoUri)
            }
        })
    }

    /**
     * The returned Rect holds insets from each edge of the view, not corner coordinates. Example:
     * a 1000×1000 frame shown at 500×500 gives a scale of 0.5. A window with x=100, y=150,
     * width=600 and height=500 gives left 50, top 75, right (1000−100−600)×0.5=150 and bottom
     * (1000−150−500)×0.5=175. toInt truncates any fractions.
     */
    private fun getFrameRect(
        window: Window,
        frameWidth: Int,
        frameHeight: Int,
        imageViewWidth: Int,
        imageViewHeight: Int
    ): Rect {
        val xRatio = imageViewWidth / frameWidth.toDouble()
        val yRatio = imageViewHeight / frameHeight.toDouble()
        val left = window.x * xRatio
        val top = window.y * yRatio
        val right = (frameWidth - window.x - window.width) * xRatio
        val bottom = (frameHeight - window.y - window.height) * yRatio
        return Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
    }

    internal fun setPhoto(photoUri: Uri) {
        GlideApp.with(this@CroppingFrameActivity)
            .load(photoUri)
            .into(object : DrawableImageViewTarget(imageViewPhoto) {
                // The presenter is notified only after the drawable is set, so any matrix it sends
                // next applies to a loaded photo.
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    super.onResourceReady(resource, transition)
                    presenter.onPhotoReady()
                }
            })
    }

    override fun loadPhotoMatrix(matrix: Matrix) {
        imageViewListener.load(imageViewPhoto, matrix)
    }

    override fun onResetClicked() {
        presenter.onResetPhoto()
    }

    override fun setListenerRotationDegree(degree: Double) {
        imageViewListener.setRotation(degree)
    }

    override fun onRotateClicked() {
        presenter.onRotatePhoto()
    }

    override fun rotatePhoto() {
        imageViewListener.snapRotate(imageViewPhoto)
    }

    /**
     * Without a drawable, for example when the photo never finished loading, there is nothing to
     * crop, so the failure path is taken. Otherwise the current image matrix, the view size and
     * the drawable's bounds are passed so the presenter can relate view space to image space.
     */
    override fun onDoneClicked() {
        if (imageViewPhoto.drawable != null) {
            presenter.onFinishSucceed(
                imageViewPhoto.imageMatrix,
                imageViewPhoto.width,
                imageViewPhoto.height,
                imageViewPhoto.drawable.bounds.width(),
                imageViewPhoto.drawable.bounds.height()
            )
        } else {
            presenter.onFinishFailure()
        }
    }

    /**
     * Renders the photo view through toBitmap and writes it at JPEG quality 100 to an internal
     * file. The !! requires FileUtil to return a file. The file is then handed to the presenter.
     */
    override fun generatePreviewBitmap() {
        val jpegFile = FileUtil.getInternalJpegFile(this, null)
        BitmapUtil.saveBitmap(imageViewPhoto.toBitmap(), jpegFile!!, 100)
        presenter.generateCroppedPhoto(jpegFile)
    }

    override fun finishSucceed(orderItem: OrderItem) {
        val returnIntent = Intent()
        // The caller gets the order item's current index. indexOf returns −1 if the item is no
        // longer in the order.
        returnIntent.putExtra(ChooseSizeActivity.ORDER_ITEM_POSITION, mPrinticularOrder.orderItems.indexOf(orderItem))
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Same result shape as finishSucceed, but with RESULT_CANCELED so the caller can tell the two
     * outcomes apart.
     */
    override fun finishFailure(orderItem: OrderItem) {
        val returnIntent = Intent()
        returnIntent.putExtra(ChooseSizeActivity.ORDER_ITEM_POSITION, mPrinticularOrder.orderItems.indexOf(orderItem))
        setResult(RESULT_CANCELED, returnIntent)
        finish()
    }

    override fun showSnackbar(message: String) {
        Snackbar.make(imageViewPhoto, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Uses the fully qualified class name as the analytics screen name.
     */
    override fun getAnalyticsName(): String = CroppingFrameActivity::class.java.name

    companion object {

        /**
         * Share of the frame window's width and height used as the smallest size the photo can be
         * scaled to.
         */
        private const val MINIMUM_IMAGE_SIZE_FACTOR = 0.2
    }
}
