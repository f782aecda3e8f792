/*
 * Shows an upsell offer for a single product from the current order's print service. The offer has
 * a header, a confirm button and a preview of the order's photo, which can sit inside a product
 * frame. The fragment only displays things: an UpsellPresenter, built from the print service
 * settings, the order and the repository's upsell data, pushes text, colours, aspect ratios, the
 * frame image and the thumbnail into it through the UpsellView methods. The presenter is
 * subscribed while the fragment is resumed and unsubscribed on pause. Tapping confirm logs an
 * analytics event and asks the presenter to upsell.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductImage
import com.galvaren.printicularsdk.model.jsonapi.ProductImageFrame
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.databinding.FragmentUpsellBinding
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.UpsellRepository
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.UpsellPresenter
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.ImageSizeCalculator

import kotlin.math.max
import kotlin.math.min

internal class UpsellFragment : BaseFragment(), PlaceOrderNewContract.UpsellView {
    private lateinit var binding: FragmentUpsellBinding

    private lateinit var presenter: PlaceOrderNewContract.UpsellPresenter
    /**
     * Set by the host through setOrderChangingEventListener. It stays null until then, and while
     * it is null invokeUpdate does nothing.
     */
    override var orderChangingEventOccurredListener: ((showErrors: Boolean, refresh: Boolean) -> Unit)? = null

    private lateinit var confirmButton: Button
    private lateinit var mainImageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var frameImageView: ImageView
    /**
     * The root layout. Both setThumbnailViewSize overloads clone its constraints, change the
     * ratios and apply them back.
     */
    private lateinit var constraintLayout: androidx.constraintlayout.widget.ConstraintLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated against the container without attaching, because the fragment returns the root
        // itself.
        binding = FragmentUpsellBinding.inflate(layoutInflater, container, false)
        // The views are cached before the presenter is built and subscribed. Any view call made
        // during subscribe therefore finds the lateinit fields already set.
        initViews()
        initPresenter()
        presenter.subscribe(this)

        return binding.root
    }

    private fun initViews() {
        titleTextView = binding.textViewTitle
        frameImageView = binding.imageViewFrame
        mainImageView = binding.imageViewUpsell
        confirmButton = binding.buttonConfirm
        constraintLayout = binding.constraintLayout

        // The safe cast means no event is logged when the application is not a
        // PrinticularApplication. The id logged is the same one initPresenter looks the upsell
        // product up by.
        confirmButton.setOnClickListener {
            (activity?.application as? PrinticularApplication)?.analyticsTracker?.logEvent("Upsell", "UpsellSelected", "1831", null)
            presenter.upsell()
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribes again on every resume, paired with the unsubscribe in onPause, then asks the
        // presenter to push its current state into the views.
        presenter.subscribe(this)
        presenter.updateViews()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
    }

    fun initPresenter() {
        val printicularOrder = PrinticularApplication.getPrinticularOrder()
        val products = printicularOrder.printService.products
        // find yields null when the print service has no product with this id, and that null is
        // passed on to the repository.
        val upsellProduct = products.find { it.id == "1831" }
        val settings = GeneralUtils.getPrintServiceSettings(requireContext())
        // requireContext is safe here because initPresenter runs from onCreateView, while the
        // fragment is attached.
        val upsellData = UpsellRepository().getUpsellData(requireContext(), upsellProduct, printicularOrder.printService)

        presenter = UpsellPresenter(
                settings,
                printicularOrder,
                upsellData
        )
    }

    /**
     * Gives both preview views the product's aspect ratio, turned to match the photo's
     * orientation. For a 4 by 6 product, a portrait photo gets "W, 4:6" and a landscape photo gets
     * "W, 6:4". toInt truncates fractional sizes, so 3.5 becomes 3.
     */
    override fun setThumbnailViewSize(photo: Photo, lineItem: LineItem, isProductOrderItem: Boolean) {
        val product: Product = lineItem.product
        val ratioWidth: Int
        val ratioHeight: Int
        if (ImageSizeCalculator().isPortraitPhoto(photo)) {
            ratioWidth = min(product.width.toInt(), product.height.toInt())
            ratioHeight = max(product.width.toInt(), product.height.toInt())
        } else {
            ratioWidth = max(product.width.toInt(), product.height.toInt())
            ratioHeight = min(product.width.toInt(), product.height.toInt())
        }

        // In ConstraintLayout a ratio prefixed with "W," computes the width from the height.
        val imageViewDimension = "W, $ratioWidth:$ratioHeight"

        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.setDimensionRatio(mainImageView.id, imageViewDimension)
        constraintSet.setDimensionRatio(frameImageView.id, imageViewDimension)
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * The frame view takes the ratio of the whole frame, while the photo view takes the ratio of
     * the frame's window. A 1000 by 1200 frame with an 800 by 1000 window gives "W, 1000:1200" and
     * "W, 800:1000". The window sizes go into the string unconverted.
     */
    override fun setThumbnailViewSize(frame: ProductImageFrame) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)

        val ratioWidth: Int = frame.width.toInt()
        val ratioHeight: Int = frame.height.toInt()

        val frameViewDimension = "W, $ratioWidth:$ratioHeight"
        val imageViewDimension = "W, ${frame.window.width}:${frame.window.height}"

        constraintSet.setDimensionRatio(frameImageView.id, frameViewDimension)
        constraintSet.setDimensionRatio(mainImageView.id, imageViewDimension)
        constraintSet.applyTo(constraintLayout)
    }

    override fun setFrameImage(productImage: ProductImage) {
        GlideApp.with(frameImageView)
                .load(productImage.url)
                .into(frameImageView)
        // Fit the photo into the frame's window, scaled to the laid-out frame view
        mainImageView.post {
            val productImageFrame = productImage.productImageFrame
            // Converts frame pixels to view pixels. A frame 1000 wide shown in a 500 pixel view
            // gives 0.5. With window x 100 and width 800, the left margin is 50 and the right
            // margin is 0.5 × (1000 − 100 − 800) = 50.
            val widthRatio = frameImageView.width / productImageFrame.width.toDouble()
            val heightRatio = frameImageView.height / productImageFrame.height.toDouble()
            val window = productImageFrame.window
            val leftMargin = widthRatio * window.x
            val topMargin = heightRatio * window.y
            val rightMargin = widthRatio * (productImageFrame.width - window.x - window.width)
            val bottomMargin = heightRatio * (productImageFrame.height - window.y - window.height)
            val layoutParams = mainImageView.layoutParams as ConstraintLayout.LayoutParams
            // Each margin is truncated to whole pixels.
            layoutParams.leftMargin = leftMargin.toInt()
            layoutParams.topMargin = topMargin.toInt()
            layoutParams.rightMargin = rightMargin.toInt()
            layoutParams.bottomMargin = bottomMargin.toInt()
            mainImageView.layoutParams = layoutParams
            mainImageView.invalidate()
        }
    }

    /**
     * Posted so the view has its measured size before the loaders use it.
     */
    override fun setThumbnailImage(orderItem: OrderItem, oldProduct: Product, upsellProduct: Product, autoCropMatrix: FloatArray?) {
        mainImageView.post {
            mainImageView.scaleType =
                    when {
                        // A framed product shows the whole photo. Without a crop matrix the photo
                        // fills the view by centre cropping. Otherwise MATRIX is used, so the
                        // imageMatrix set by showThumbnailAutoCrop takes effect.
                        upsellProduct.isWithFrame -> ImageView.ScaleType.FIT_CENTER
                        autoCropMatrix == null -> ImageView.ScaleType.CENTER_CROP
                        else -> ImageView.ScaleType.MATRIX
                    }

            // Prefers the cropped thumbnail of the old product's line item. If that is missing, it
            // falls back to the photo the order item holds for the upsell product.
            val orderImagePath = orderItem.getLineItem(oldProduct)?.croppedPhotoThumbnail?.uri?.toString()
                    ?: orderItem.getPhoto(upsellProduct).uri.toString()
            if (autoCropMatrix == null) {
                showDefaultThumbnail(orderImagePath, upsellProduct)
            } else {
                // A positive wrap routes to the path that draws the matrix-placed photo onto a
                // white background.
                if (upsellProduct.wrap.toInt() > 0) {
                    showThumbnailAutoCropWithWrap(orderImagePath, autoCropMatrix)
                } else {
                    showThumbnailAutoCrop(orderImagePath, autoCropMatrix)
                }
            }
        }
    }

    /**
     * Scales the product's wrap from print pixels to view pixels, using the shorter side of each.
     * Take a view of 600 by 400, product pixels of 1800 by 1200 and a wrap of 36. The scale is 400
     * / 1200, the wrap becomes 12, the load is 624 by 424, and the result is trimmed back to 600
     * by 400.
     */
    private fun showDefaultThumbnail(resource: String, product: Product) {
        val minimumDimension = if (mainImageView.measuredHeight < mainImageView.measuredWidth) {
            mainImageView.measuredHeight
        } else {
            mainImageView.measuredWidth
        }
        val productDimension =
                (if (product.pixelHeight < product.pixelWidth) product.pixelHeight else product.pixelWidth).toInt()
        val dimensionScale = minimumDimension.toDouble() / productDimension
        val wrapSize = (product.wrap.toInt().times(dimensionScale)).toInt()
        // Load larger by the wrap on each side, then cut the wrap off again
        val overrideWidth = mainImageView.measuredWidth + wrapSize * 2
        val overrideHeight = mainImageView.measuredHeight + wrapSize * 2

        GlideApp.with(mainImageView)
                .asBitmap()
                .load(resource)
                .override(overrideWidth, overrideHeight)
                .centerCrop()
                .into(object : BitmapImageViewTarget(mainImageView) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // With no wrap, the loaded bitmap is shown as it is.
                        val bitmap = if (wrapSize > 0) {
                            Bitmap.createBitmap(
                                    resource,
                                    wrapSize,
                                    wrapSize,
                                    resource.width - 2 * wrapSize,
                                    resource.height - 2 * wrapSize
                            )
                        } else {
                            resource
                        }
                        mainImageView.setImageBitmap(bitmap)
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        mainImageView.setImageDrawable(placeholder)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        mainImageView.setImageDrawable(errorDrawable)
                    }
                })
    }

    /**
     * Loads the photo untransformed, so the matrix maps its own pixel coordinates. It draws the
     * photo onto a canvas, then shows the composed bitmap through a second Glide request.
     */
    private fun showThumbnailAutoCropWithWrap(resource: String, autoCropMatrix: FloatArray) {
        GlideApp.with(mainImageView)
                .asBitmap()
                .load(resource)
                .dontTransform()
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Draw the cropped photo onto a white background the size of the view
                        val whitePixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply {
                            setPixel(0, 0, 0xffffffff.toInt())
                        }
                        val background = Bitmap.createScaledBitmap(
                                whitePixel,
                                mainImageView.measuredWidth,
                                mainImageView.measuredHeight,
                                true
                        )
                        val canvas = Canvas(background)
                        val matrix = Matrix()
                        matrix.setValues(autoCropMatrix)
                        canvas.drawBitmap(resource, matrix, null)

                        // The second request loads the in-memory composed bitmap, with no
                        // transformation, into the view.
                        GlideApp.with(mainImageView.context)
                                .asBitmap()
                                .load(background)
                                .dontTransform()
                                .into(object : BitmapImageViewTarget(mainImageView) {
                                    override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                    ) {
                                        mainImageView.setImageBitmap(resource)
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        mainImageView.setImageDrawable(placeholder)
                                    }

                                    override fun onLoadStarted(placeholder: Drawable?) {
                                        super.onLoadStarted(placeholder)
                                        mainImageView.setImageDrawable(placeholder)
                                    }

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        super.onLoadFailed(errorDrawable)
                                        mainImageView.setImageDrawable(errorDrawable)
                                    }
                                })
                    }

                    // When the outer request is cleared, the view falls back to the placeholder.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        mainImageView.setImageDrawable(placeholder)
                    }
                })
    }

    /**
     * The matrix is set before loading. The MATRIX scale type chosen in setThumbnailImage then
     * applies it to the untransformed bitmap.
     */
    private fun showThumbnailAutoCrop(resource: String, autoCropMatrix: FloatArray) {
        val matrix = Matrix()
        matrix.setValues(autoCropMatrix)
        mainImageView.imageMatrix = matrix

        GlideApp.with(mainImageView)
                .asBitmap()
                .load(Uri.parse(resource))
                .dontTransform()
                .into(object : BitmapImageViewTarget(mainImageView) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        mainImageView.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        mainImageView.setImageDrawable(placeholder)
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        mainImageView.setImageDrawable(placeholder)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        mainImageView.setImageDrawable(errorDrawable)
                    }
                })
    }

    override fun setHeaderText(text: String) {
        titleTextView.text = text
    }

    override fun setHeaderText(stringRes: Int) {
        // The resource overloads resolve the string and delegate to the text versions.
        setHeaderText(getString(stringRes))
    }

    override fun setButtonText(buttonText: String) {
        confirmButton.text = buttonText
    }

    override fun setButtonText(stringRes: Int) {
        setButtonText(getString(stringRes))
    }

    override fun setButtonColor(colorRes: Int) {
        // Tints the button's background with the resolved colour instead of replacing the
        // background drawable.
        ViewCompat.setBackgroundTintList(confirmButton, ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), colorRes)
        ))
    }

    override fun setButtonTextColor(colorRes: Int) {
        confirmButton.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
    }

    override fun setOrderChangingEventListener(listener: (showErrors: Boolean, refresh: Boolean) -> Unit) {
        this.orderChangingEventOccurredListener = listener
    }

    override fun invokeUpdate() {
        // Reports an order change with no errors shown and no refresh.
        orderChangingEventOccurredListener?.invoke(false, false)
    }
}
