/*
 * Shows one order line item in a row: photo, optional frame overlay, crop and preview controls,
 * resolution warning, name, quantity and price, all set by the line-item presenter through the
 * contract methods. setViewSize and setFrameSize each clone the row's layout resource, set a
 * dimension ratio and apply it to the root. setImage runs on the main dispatcher and either loads
 * a frame first, insetting the photo inside the frame's window, or goes straight to loadThumbnail.
 * loadThumbnail posts to the image view, picks a scale type, then hands off to one of three Glide
 * loaders.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductImageFrame
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ItemCreativeControllerLineItemBinding
import com.zenvatia.printicularandroid.extensions.isAvailable
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.model.ViewSize
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import com.zenvatia.printicularandroid.util.ProductUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * View holder that loads and displays the images of a LineItem.
 * Used as view in the presentation layer (MVP).
 */
class CreativeControllerLineItemViewHolder(binding: ItemCreativeControllerLineItemBinding) : RecyclerView.ViewHolder(binding.root), CreativeControllerContract.LineItemViewHolder, BaseCoroutine {

    /**
     * All views come from the binding once; every ConstraintSet below is applied to
     * constraintLayout, the binding root.
     */
    private val constraintLayout: ConstraintLayout = binding.root
    private val photoImageView: ImageView = binding.ivPhoto
    private val shadowView: View = binding.backgroundShadow
    private val frameImageView: ImageView = binding.ivFrame
    private val cropButton: TextView = binding.tvCropIcon
    private val previewButton: TextView = binding.tvPreviewIcon
    private val warningTextView: TextView = binding.warningTextView
    private val productNameTextView: TextView = binding.tvProductName
    private val quantityTextView: TextView = binding.tvQuantity
    private val subtractButton: ImageButton = binding.ibMinus
    private val addButton: ImageButton = binding.ibPlus
    private val priceTextView: TextView = binding.productPrice

    override fun setViewSize(photo: Photo, lineItem: LineItem, isProductOrderItem: Boolean) {
        val dimensionRatio: String
        if (!isProductOrderItem) {
            val imageSizeCalculator = ImageSizeCalculator()
            // A stored orientation on the line item wins. Otherwise a photo the calculator calls
            // square is vertical only if strictly taller than wide, a landscape photo is
            // horizontal, and any other photo is vertical.
            val vertical = if (lineItem.isVertical != null) {
                lineItem.isVertical
            } else {
                when {
                    imageSizeCalculator.isSquarePhoto(photo) -> photo.height > photo.width
                    imageSizeCalculator.isLandscapePhoto(photo) -> false
                    else -> true
                }
            }

            dimensionRatio = imageSizeCalculator.getProductRatioAsString(lineItem.product, vertical)
        } else {
            // Product order items keep the photo's own proportions; for example, a 3000x2000 photo
            // gives "W, 3000:2000", and the W prefix tells ConstraintLayout which side to derive
            // from the ratio.
            dimensionRatio = "W, ${photo.width}:${photo.height}"
        }

        val constraintSet = ConstraintSet()
        // Cloning from the layout resource starts from the XML constraints on every bind, so a
        // ratio left on a recycled row is not carried over.
        constraintSet.clone(itemView.context, R.layout.item_creative_controller_line_item)
        constraintSet.setDimensionRatio(photoImageView.id, dimensionRatio)
        constraintSet.setDimensionRatio(shadowView.id, dimensionRatio)
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Adjusts the frameImageView's dimension ratio to the frame's size.
     */
    override fun setFrameSize(frame: ProductImageFrame) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(itemView.context, R.layout.item_creative_controller_line_item)
        constraintSet.setDimensionRatio(frameImageView.id, "W, ${frame.width}:${frame.height}")
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Resets the canvas thumbnail.
     */
    override fun resetCanvasThumbnail() {
        photoImageView.setImageDrawable(null)
    }

    override fun resetFrame() {
        frameImageView.setImageDrawable(null)
    }

    override fun resetThumbnail() {
        photoImageView.setImageDrawable(null)
    }

    override fun enableCropping(onPhotoClickedListener: () -> Unit) {
        // The photo has a single click listener shared with enablePreview, so whichever of the two
        // is called last decides what a tap does.
        photoImageView.setOnClickListener { onPhotoClickedListener() }
        cropButton.visibility = View.VISIBLE
    }

    override fun disableCropping() {
        cropButton.visibility = View.GONE
        // Clearing the listener also removes one installed by enablePreview.
        photoImageView.setOnClickListener(null)
    }

    override fun enablePreview(onPhotoClickedListener: () -> Unit) {
        photoImageView.setOnClickListener { onPhotoClickedListener() }
        previewButton.visibility = View.VISIBLE
    }

    override fun disablePreview() {
        previewButton.visibility = View.GONE
        photoImageView.setOnClickListener(null)
    }

    override fun setImage(orderItem: OrderItem, product: Product, imageResource: String, useShadowImageView: Boolean, autoCropMatrix: FloatArray?) {
        // Runs in the scope supplied by BaseCoroutine on the main dispatcher, because it changes
        // views and starts Glide requests.
        launch(Dispatchers.Main) {
            if (useShadowImageView) showShadowPhotoImageView() else showNormalPhotoImageView()

            // Without a crop matrix the photo goes through the frame path. With a matrix the frame
            // is skipped and isFixedItem is false, so loadThumbnail can pick the MATRIX scale
            // type.
            if (autoCropMatrix == null) {
                loadThumbnailWithFrame(photoImageView, imageResource, orderItem, product)
            } else {
                loadThumbnail(photoImageView, false, imageResource, product, autoCropMatrix)
            }
        }
    }

    /**
     * Loads the suitable frame, then places the photo inside the frame's window.
     */
    private fun loadThumbnailWithFrame(imageView: ImageView, image: String, orderItem: OrderItem, product: Product) {
        val photo = orderItem.getPhoto(product)
        val frame = ProductUtils.getSuitableFrame(photo, product)
        var startMargin = 0.0
        var topMargin = 0.0
        var endMargin = 0.0
        var bottomMargin = 0.0

        // With no suitable frame, or when isAvailable reports the context unusable, the photo is
        // loaded with all four margins at zero.
        if (frame != null && isAvailable(itemView.context)) {
            val productImageFrame = frame.productImageFrame
            GlideApp.with(itemView.context).load(frame.url).into(object : DrawableImageViewTarget(frameImageView) {
                override fun setResource(resource: Drawable?) {
                    frameImageView.setImageDrawable(resource)

                    // These factors map frame-image pixels to on-screen pixels. Example: a
                    // 1000x1500 frame drawn at 500x750 gives 0.5 both ways. A window at x=100,
                    // y=150 sized 800x1200 then gives start 50, top 75, end (1000-100-800)*0.5 =
                    // 50 and bottom (1500-150-1200)*0.5 = 75.
                    val wFactor = frameImageView.width.toDouble() / productImageFrame.width
                    val hFactor = frameImageView.height.toDouble() / productImageFrame.height

                    val window = productImageFrame.window

                    startMargin = window.x * wFactor
                    topMargin = window.y * hFactor
                    endMargin = (productImageFrame.width - window.x - window.width) * wFactor
                    bottomMargin = (productImageFrame.height - window.y - window.height) * hFactor

                    // The photo load starts only after the frame drawable arrives, so the margins
                    // are based on the frame view's current size; fractional margins are truncated
                    // by toInt.
                    setPhotoMarginAndLoadImage(startMargin.toInt(), topMargin.toInt(), endMargin.toInt(), bottomMargin.toInt(), imageView, true, product, image, null)
                }
            })
        } else {
            setPhotoMarginAndLoadImage(startMargin.toInt(), topMargin.toInt(), endMargin.toInt(), bottomMargin.toInt(), imageView, true, product, image, null)
        }
    }

    private fun setPhotoMarginAndLoadImage(
            startMargin: Int,
            topMargin: Int,
            endMargin: Int,
            bottomMargin: Int,
            imageView: ImageView,
            isFixedItem: Boolean,
            product: Product,
            image: String,
            autoCropMatrix: FloatArray?) {
        // Callers pass start and end values, but they are stored as leftMargin and rightMargin.
        val photoLayoutParams: ConstraintLayout.LayoutParams = photoImageView.layoutParams as ConstraintLayout.LayoutParams
        photoLayoutParams.leftMargin = startMargin
        photoLayoutParams.topMargin = topMargin
        photoLayoutParams.rightMargin = endMargin
        photoLayoutParams.bottomMargin = bottomMargin
        photoImageView.layoutParams = photoLayoutParams

        loadThumbnail(imageView, isFixedItem, image, product, autoCropMatrix)
    }

    private fun loadThumbnail(imageView: ImageView, isFixedItem: Boolean, resource: String, product: Product, autoCropMatrix: FloatArray?) {
        // Posting queues the body on the view's message queue instead of running it now, so the
        // scale type and the measured sizes read later are handled after the current work,
        // including the margin change just made.
        imageView.post {
            // Frame items fit the whole image inside the window. Uncropped items fill the view and
            // are cropped. Otherwise MATRIX is used, so the imageMatrix set by the auto-crop
            // loaders takes effect.
            imageView.scaleType = when {
                isFixedItem -> ImageView.ScaleType.FIT_CENTER
                autoCropMatrix == null -> ImageView.ScaleType.CENTER_CROP
                else -> ImageView.ScaleType.MATRIX
            }

            if (autoCropMatrix == null) {
                showDefaultThumbnail(imageView, resource, product)
            } else if (product.wrap > 0) {
                showThumbnailAutoCropWithWrap(imageView, resource, autoCropMatrix)
            } else {
                showThumbnailAutoCrop(imageView, resource, autoCropMatrix)
            }
        }
    }

    private fun showDefaultThumbnail(imageView: ImageView, resource: String, product: Product) {
        // The wrap border is converted to view pixels by comparing shortest sides. Example: a
        // 300x400 view and a 1200x1800 product with wrap 60 give a factor of 0.25 and scaledWrap
        // 15. The bitmap is requested at 330x430, and trimming 15 from each edge leaves 300x400.
        val imageViewShortestSide = min(imageView.measuredHeight, imageView.measuredWidth)
        val productShortestSide: Int = if (product.pixelHeightWithWraps < product.pixelWidthWithWraps) product.pixelHeightWithWraps else product.pixelWidthWithWraps
        val scaleFactor = imageViewShortestSide.toDouble() / productShortestSide.toDouble()
        val scaledWrap = (product.wrap * scaleFactor).toInt()
        val wrapWidth = imageView.measuredWidth + (scaledWrap * 2)
        val wrapHeight = imageView.measuredHeight + (scaledWrap * 2)

        // No request is made when isAvailable reports the context unusable.
        if (!isAvailable(itemView.context)) return

        // Center-cropping to the enlarged size loads the image with a margin of scaledWrap on
        // every side, so that margin can be cut off in the ready callback.
        GlideApp.with(itemView.context).asBitmap()
                .load(resource)
                .override(wrapWidth, wrapHeight)
                .centerCrop()
                .into(object : BitmapImageViewTarget(imageView) {


                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                        // createBitmap removes scaledWrap pixels from each side and keeps only the
                        // part inside the wrap. With no wrap the bitmap is shown as loaded.
                        val scaledResource = if (scaledWrap > 0) {
                            Bitmap.createBitmap(
                                    resource,
                                    scaledWrap, scaledWrap,
                                    resource.width - (scaledWrap * 2),
                                    resource.height - (scaledWrap * 2))
                        } else {
                            resource
                        }

                        imageView.setImageBitmap(scaledResource)
                    }

                    // The placeholder is set on the view directly as well as through the base
                    // class.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        imageView.setImageDrawable(placeholder)
                    }

                    // The error drawable likewise replaces whatever image the view held.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        imageView.setImageDrawable(errorDrawable)
                    }
                })
    }

    private fun showThumbnailAutoCrop(imageView: ImageView, resource: String, autoCropMatrix: FloatArray) {
        val matrix = Matrix()
        // The matrix is set before loading starts. dontTransform skips Glide transformations such
        // as centerCrop and leaves the matrix to place the bitmap.
        matrix.setValues(autoCropMatrix)
        imageView.imageMatrix = matrix

        if (!isAvailable(itemView.context)) return
        // The string is parsed into a Uri here, while the wrap variant passes the string to Glide
        // directly.
        GlideApp.with(itemView.context).asBitmap().load(Uri.parse(resource))
                .dontTransform()
                .into(object : BitmapImageViewTarget(imageView) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        imageView.setImageBitmap(resource)
                    }
                })
    }

    private fun showThumbnailAutoCropWithWrap(imageView: ImageView, resource: String, autoCropMatrix: FloatArray) {
        if (!isAvailable(itemView.context)) return

        GlideApp.with(itemView.context).asBitmap()
                .load(resource)
                .dontTransform()
                .into(object : BitmapImageViewTarget(imageView) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Here the matrix is applied in the ready callback, just before the bitmap
                        // is set, instead of before the load.
                        val matrix = Matrix()
                        matrix.setValues(autoCropMatrix)
                        imageView.imageMatrix = matrix
                        imageView.setImageBitmap(resource)
                    }
                })
    }

    /**
     * Displays warning over the image.
     */
    override fun showResolutionWarning() {
        warningTextView.setText(R.string.low_res_alert)
        // The short alert is shown in the view, and the longer explanation is attached as its
        // tooltip.
        TooltipCompat.setTooltipText(warningTextView, itemView.context.getString(R.string.resolution_too_low_warning))
        warningTextView.visibility = View.VISIBLE
    }

    /**
     * Hides the warning over the image.
     */
    override fun hideResolutionWarning() {
        warningTextView.visibility = View.GONE
    }

    /**
     * Sets the title of the item to the current [name]
     */
    override fun setProductName(name: String) {
        productNameTextView.text = name
    }

    override fun setProductQuantity(quantity: Int) {
        // Shown with an x prefix, so a quantity of 3 reads "x3".
        quantityTextView.text = "x$quantity"

    }

    /**
     * Shows the formatted [price] of the item.
     */
    override fun setProductPrice(price: Double, currencyCode: String) {
        // Visibility is restored here because disableProductPrice hides the view and rows are
        // recycled.
        priceTextView.visibility = View.VISIBLE
        priceTextView.text = GeneralUtils.getPriceString(itemView.context, price)
    }

    override fun disableProductPrice() {
        priceTextView.visibility = View.GONE
    }

    override fun setOnDecrementClickListener(action: () -> Unit) {
        // Each call replaces the button's previous listener, so a recycled row runs only the
        // latest action.
        subtractButton.setOnClickListener { action.invoke() }
    }

    override fun setOnIncrementClickListener(action: () -> Unit) {
        // The same replacement rule applies to the increment button.
        addButton.setOnClickListener { action.invoke() }
    }

    /**
     * Show normal original photo
     */
    private fun showNormalPhotoImageView() {
        // INVISIBLE, unlike GONE, keeps the shadow view's space in the layout.
        shadowView.visibility = View.INVISIBLE
    }

    /**
     * Show shadow photo
     */
    private fun showShadowPhotoImageView() {
        shadowView.visibility = View.VISIBLE
    }

    override fun getPhotoViewSize(useShadowImageView: Boolean): ViewSize {
        // The measured size is zero until the photo view has been measured.
        return ViewSize(photoImageView.measuredWidth, photoImageView.measuredHeight)
    }
}
