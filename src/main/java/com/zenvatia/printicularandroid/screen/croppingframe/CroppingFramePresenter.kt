/*
 * Holds the view only between subscribe and unsubscribe. Every call to it is null-safe, so events
 * after unsubscribe do nothing. Finishing takes two steps. onFinishSucceed stores the matrix, the
 * SVG and the orientation, then asks for a preview bitmap. generateCroppedPhoto then records the
 * preview file as the cropped thumbnail and calls finishSucceed.
 */
package com.zenvatia.printicularandroid.screen.croppingframe

import android.graphics.Matrix
import android.net.Uri
import com.galvaren.printicularsdk.model.jsonapi.ProductImage
import com.galvaren.printicularsdk.model.jsonapi.ProductImageFrame
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.cropping.SvgGenerator
import java.io.File

/** Places the photo in the frame's window and stores the placement, its SVG and a preview on the line item. */
class CroppingFramePresenter(
    private val orderItem: OrderItem,
    private val lineItem: LineItem,
    private val frameImage: ProductImage,
    private val frameInfo: ProductImageFrame
) : CroppingFrameContract.Presenter {

    private var view: CroppingFrameContract.View? = null

    override fun subscribe(view: CroppingFrameContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun onViewReady() {
        view?.loadViewListeners(frameInfo)
        view?.setFrameAndPhoto(frameImage.url, frameInfo, orderItem.getPhoto(lineItem.product).uri)
    }

    override fun onPhotoReady() {
        // Uses the saved placement, or an identity matrix when there is none.
        view?.loadPhotoMatrix(lineItem.matrix ?: Matrix())
    }

    override fun onResetPhoto() {
        // Reset clears the rotation total as well as the placement.
        view?.setListenerRotationDegree(0.0)
        view?.loadPhotoMatrix(Matrix())
    }

    override fun onRotatePhoto() {
        view?.rotatePhoto()
    }

    override fun onFinishSucceed(matrix: Matrix, viewWidth: Int, viewHeight: Int, drawableWidth: Int, drawableHeight: Int) {
        val values = FloatArray(9).also { matrix.getValues(it) }
        lineItem.matrix = Matrix(matrix)
        lineItem.svg = SvgGenerator().generateSvgForImage(SvgGenerator.ViewBox(0, 0, viewWidth, viewHeight), values, drawableWidth, drawableHeight)
        // Orientation follows the frame, not the photo: it is vertical only when the frame is
        // taller than wide, so a square frame counts as not vertical.
        lineItem.setVertical(frameInfo.height > frameInfo.width)
        view?.generatePreviewBitmap()
    }

    override fun onFinishFailure() {
        view?.finishFailure(orderItem)
    }

    override fun generateCroppedPhoto(file: File) {
        val uri = Uri.fromFile(file)
        lineItem.croppedPhotoThumbnail = Photo(file.path, uri, uri, orderItem.originalPhoto.sourceTypeEnum).apply {
            // The thumbnail records the frame's dimensions, not the bitmap file's.
            width = frameInfo.width
            height = frameInfo.height
        }
        view?.finishSucceed(orderItem)
    }
}
