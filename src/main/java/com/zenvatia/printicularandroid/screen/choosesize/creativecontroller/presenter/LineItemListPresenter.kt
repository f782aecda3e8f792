/*
 * Binds each line item of one order item to a row view holder, filling in name, quantity, price,
 * frame or view size, resolution warning and photo. It also wires the quantity, crop and preview
 * clicks to the callbacks given at construction. bindView runs a fixed sequence of handlers per
 * row, and quantity changes mutate the shared LineItem directly while removal is left to the
 * remove callback. Photo display may start face detection and auto-crop, whose results are written
 * back onto the LineItem so a later bind can take a shorter path.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.FaceDetector
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract.LineItemViewHolder
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.ProductUtils
import com.zenvatia.printicularandroid.util.isCanvas

class LineItemListPresenter(
        private val orderItem: OrderItem,
        private val resolutionCheckEnabled: Boolean,
        private val displayPriceEnabled: Boolean,
        private val countrySettings: CountrySettings,
        private val faceDetector: FaceDetector,
        private val autoCropEnabled: Boolean,
        private val onPreviewSelected: (OrderItem, LineItem) -> Unit,
        private val onCropSelected: (OrderItem, LineItem) -> Unit,
        private val onRemoveLineItemListener: (OrderItem, LineItem) -> Unit
) : CreativeControllerContract.LineItemListPresenter {

    /**
     * Positions passed to bindView index this same list, so the count and the lookup stay in step.
     */
    override fun getItemCount() = orderItem.lineItems.size

    override fun bindView(holder: LineItemViewHolder, position: Int) {
        val lineItem = orderItem.lineItems[position]
        val product = lineItem.product

        holder.setProductName(product.shortDescription)
        holder.setProductQuantity(lineItem.quantity)
        holder.setOnIncrementClickListener { onIncrementQuantityClicked(holder, lineItem) }
        holder.setOnDecrementClickListener { onDecrementQuantityClicked(holder, lineItem) }

        handleViewSize(lineItem, holder)
        // handleViewState runs before handlePhotoDisplay, so frame and thumbnail resets come
        // before the image is set.
        handleViewState(lineItem, holder)
        handlePriceDisplay(product, holder)
        handleViewClickHandler(lineItem, orderItem.isProductOrderItem, orderItem.isApiPhoto, holder)
        val photo = orderItem.getPhoto(lineItem.product)
        handleResolutionCheck(photo, lineItem, resolutionCheckEnabled, holder)
        handlePhotoDisplay(faceDetector, autoCropEnabled, orderItem, lineItem, shouldUseShadowImageView(lineItem), holder)
    }

    /**
     * Quantity never drops below 1 here: going from 2 to 1 updates the shown quantity, but a click
     * at 1 hands the item to the remove callback and leaves the holder untouched.
     */
    override fun onDecrementQuantityClicked(holder: LineItemViewHolder, lineItem: LineItem) {
        if (lineItem.quantity > 1) {
            lineItem.quantity--
            holder.setProductQuantity(lineItem.quantity)
        } else {
            onRemoveLineItemListener.invoke(orderItem, lineItem)
        }
    }

    override fun onIncrementQuantityClicked(holder: LineItemViewHolder, lineItem: LineItem) {
        // There is no upper bound on quantity.
        lineItem.quantity++
        holder.setProductQuantity(lineItem.quantity)
    }

    private fun shouldUseShadowImageView(lineItem: LineItem): Boolean {
        return lineItem.product.isCanvas
    }

    /**
     * Framed products with a suitable frame are sized from the frame and stop there. Otherwise the
     * view is sized from the cropped thumbnail when it is ready, or else from the order item's
     * photo.
     */
    private fun handleViewSize(lineItem: LineItem, holder: LineItemViewHolder) {
        var productPhoto = orderItem.getPhoto(lineItem.product)
        if (lineItem.product.isWithFrame) {
            val frame = ProductUtils.getSuitableFrame(productPhoto, lineItem.product)
            if (frame != null) {
                holder.setFrameSize(frame.productImageFrame)
                return
            }
        }
        // The non-null assertion relies on isCroppedPhotoReady meaning the thumbnail is set.
        productPhoto = if (lineItem.isCroppedPhotoReady) lineItem.croppedPhotoThumbnail!! else productPhoto
        holder.setViewSize(productPhoto, lineItem, orderItem.isProductOrderItem)
    }

    private fun handleViewState(lineItem: LineItem, holder: LineItemViewHolder) {
        val photo = orderItem.getPhoto(lineItem.product)
        val frame = ProductUtils.getSuitableFrame(photo, lineItem.product)
        // The frame is reset in exactly the cases where handleViewSize falls back to setViewSize:
        // either there is no frame, or no suitable one was found.
        if (!lineItem.product.isWithFrame || (lineItem.product.isWithFrame && frame == null)) {
            holder.resetFrame()
        }

        // Canvas rows clear the plain thumbnail and other rows clear the canvas one, matching
        // shouldUseShadowImageView, which picks the shadow view for canvas.
        if (!lineItem.product.isCanvas) {
            holder.resetCanvasThumbnail()
        } else {
            holder.resetThumbnail()
        }
    }

    private fun handleViewClickHandler(lineItem: LineItem, isProductOrderItem: Boolean, isApiPhoto: Boolean, holder: LineItemViewHolder) {
        // Only items that are neither product items nor API photos get cropping, and every other
        // item gets preview. Each branch disables the other action.
        val shouldDisablePreviewHandling = !isProductOrderItem && !isApiPhoto
        if (shouldDisablePreviewHandling) {
            holder.disablePreview()
            holder.enableCropping { onCropSelected(orderItem, lineItem) }
        } else {
            holder.disableCropping()
            holder.enablePreview { onPreviewSelected(orderItem, lineItem) }
        }

    }

    private fun handleResolutionCheck(photo: Photo, lineItem: LineItem, resolutionCheckEnabled: Boolean, holder: LineItemViewHolder) {
        // When the check is disabled, neither show nor hide is called, so the warning keeps
        // whatever state the holder has.
        if (!resolutionCheckEnabled) return
        if (ImageSizeCalculator().isPhotoLargeEnoughForProduct(photo, lineItem.product, null)) {
            holder.hideResolutionWarning()
        } else {
            holder.showResolutionWarning()
        }
    }

    private fun handlePhotoDisplay(faceDetector: FaceDetector, isAutoCropEnabled: Boolean, orderItem: OrderItem, lineItem: LineItem, useShadowImageView: Boolean, holder: LineItemViewHolder) {
        // The auto-crop thumbnail matrix is flattened into its nine values only when the item has
        // no svg; otherwise no matrix is passed.
        val matrix: FloatArray? = if (lineItem.autoCropThumbnailMatrix != null && lineItem.svg == null) FloatArray(9).also { lineItem.autoCropThumbnailMatrix?.getValues(it) } else null
        when {
            // A ready cropped thumbnail takes priority over any face handling.
            lineItem.isCroppedPhotoReady -> {
                holder.setImage(orderItem, lineItem.product, lineItem.croppedPhotoThumbnail!!.uri.toString(), useShadowImageView, null)
            }
            else -> {
                // Without a photo nothing is set on the holder.
                val photo = ImageSizeCalculator().getPhotoFromOrderItem(orderItem, lineItem.product) ?: return
                // Null means detection has not run yet for this item. True shows the plain photo,
                // and false applies the matrix computed above, if there is one.
                when (lineItem.isFacesCroppedOut) {
                    null -> handleFaceDetection(faceDetector, orderItem, lineItem, useShadowImageView, isAutoCropEnabled, holder)
                    true -> holder.setImage(orderItem, lineItem.product, photo.uri.toString(), useShadowImageView, null)
                    false -> holder.setImage(orderItem, lineItem.product, photo.uri.toString(), useShadowImageView, matrix)
                }
            }
        }
    }

    private fun handleFaceDetection(faceDetector: FaceDetector, orderItem: OrderItem, lineItem: LineItem, useShadowImageView: Boolean, isAutoCropEnabled: Boolean, holder: LineItemViewHolder) {
        val photo = ImageSizeCalculator().getPhotoFromOrderItem(orderItem, lineItem.product) ?: return
        // The first callback receives the detection result. The second also shows the plain photo,
        // and the third does nothing.
        faceDetector.detectIfFacesAreCroppedOutForProduct(orderItem, lineItem.product, { facesCroppedOut ->
            if (facesCroppedOut && isAutoCropEnabled) {
                autoCrop(orderItem, lineItem, useShadowImageView, holder)
            } else {
                // Marking faces as not cropped out and clearing the matrix sends the next bind to
                // the false branch with no matrix, so detection is not repeated.
                lineItem.isFacesCroppedOut = false
                lineItem.autoCropThumbnailMatrix = null
                holder.setImage(orderItem, lineItem.product, photo.uri!!.toString(), useShadowImageView, null)
            }
        }, {
            holder.setImage(orderItem, lineItem.product, photo.uri!!.toString(), useShadowImageView, null)
        }, {})
    }

    private fun autoCrop(orderItem: OrderItem, lineItem: LineItem, useShadowImageView: Boolean, holder: LineItemViewHolder) {
        val photo = ImageSizeCalculator().getPhotoFromOrderItem(orderItem, lineItem.product) ?: return
        // This uses the presenter's own faceDetector field rather than the parameter passed to
        // handleFaceDetection.
        val autoCropFaceResult = faceDetector.autoCropFaces(orderItem, lineItem.product)
        if (autoCropFaceResult.success) {
            // The view size is read when auto-crop runs, so the matrix is scaled to the holder's
            // current photo view.
            val viewSize = holder.getPhotoViewSize(useShadowImageView)

            val scaledMatrix = FaceDetector.generateMatrixForViewSize(autoCropFaceResult.matrix!!, orderItem, lineItem.product, viewSize.width, viewSize.height)
            // The scaled matrix is stored as nine floats in thumbnailMatrix and passed straight to
            // setImage.
            lineItem.thumbnailMatrix = FloatArray(9).also { scaledMatrix.getValues(it) }
            lineItem.isFacesCroppedOut = false
            lineItem.svg = autoCropFaceResult.svg
            lineItem.isVertical = ImageSizeCalculator().isPortraitPhoto(photo)
            holder.setImage(orderItem, lineItem.product, photo.uri!!.toString(), useShadowImageView, lineItem.thumbnailMatrix)
        } else {
            // On failure no LineItem field changes, so isFacesCroppedOut stays null and the next
            // bind runs detection again.
            holder.setImage(orderItem, lineItem.product, photo.uri!!.toString(), useShadowImageView, null)
        }
    }

    private fun handlePriceDisplay(product: Product, holder: LineItemViewHolder) {
        // The price is looked up even when display is off. When it is on, a missing price is shown
        // as 0.0 in the country's currency.
        val price = PrintServiceUtils.getPrintServicePrice(countrySettings, product)
        if (displayPriceEnabled) {
            holder.setProductPrice(price ?: 0.0, countrySettings.currencySettings.currency)
        } else {
            holder.disableProductPrice()
        }
    }
}
