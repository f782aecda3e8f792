/*
 * Declares the view side of the single-item size picker. It covers setting the main preview from a
 * resource or a URI, showing a fixed or canvas image, sizing the image view, resetting the frame
 * and thumbnails, and switching preview and cropping on or off.
 */
package com.zenvatia.printicularandroid.screen.productselection

import android.net.Uri
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.model.OrderItem

/** The single-item size picker: how the chosen product's preview is shown. */
interface ProductSelectionContract {
    interface ProductSelectionView {
        fun setMainImage(resource: Int)
        fun setMainImage(resource: Uri)
        fun setFixedImage(orderItem: OrderItem)
        fun setCanvasThumbnail(product: Product)
        fun determineImageSettingProcess(orderItem: OrderItem, product: Product)
        fun setImageViewDimensions(orderItem: OrderItem, product: Product)
        fun resetFrame()
        fun resetThumbnail()
        fun resetCanvasThumbnail()
        fun enablePreview()
        fun disablePreview()
        fun enableCropping(product: Product)
        fun disableCropping()
    }
}
