/*
 * Splits the frame cropping screen into a view and a presenter. The presenter drives listener
 * setup, frame and photo loading, reset, rotate and finish through View calls. The view reports
 * readiness, taps and the final matrix with its sizes through Presenter calls.
 * generatePreviewBitmap and generateCroppedPhoto bracket the preview step of finishing.
 */
package com.zenvatia.printicularandroid.screen.croppingframe

import android.graphics.Matrix
import android.net.Uri
import com.galvaren.printicularsdk.model.jsonapi.ProductImageFrame
import com.zenvatia.printicularandroid.model.OrderItem
import java.io.File

interface CroppingFrameContract {

    interface View {
        fun loadViewListeners(frameInfo: ProductImageFrame)
        fun setFrameAndPhoto(frameUrl: String, frameInfo: ProductImageFrame, photoUri: Uri)
        fun loadPhotoMatrix(matrix: Matrix)
        fun onResetClicked()
        fun setListenerRotationDegree(degree: Double)
        fun onRotateClicked()
        fun rotatePhoto()
        fun onDoneClicked()
        fun generatePreviewBitmap()
        fun finishSucceed(orderItem: OrderItem)
        fun finishFailure(orderItem: OrderItem)
        fun showSnackbar(message: String)
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun onViewReady()
        fun onPhotoReady()
        fun onResetPhoto()
        fun onRotatePhoto()
        /**
         * The view and drawable sizes let the presenter write the SVG view box and the image's
         * width and height.
         */
        fun onFinishSucceed(matrix: Matrix, viewWidth: Int, viewHeight: Int, drawableWidth: Int, drawableHeight: Int)
        fun onFinishFailure()
        fun generateCroppedPhoto(file: File)
    }
}
