package com.zenvatia.printicularandroid.util

import android.graphics.Rect
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.OrderItem
import kotlin.math.max
import kotlin.math.min

class ImageSizeCalculator {

    /**
     * The photo (or its crop, in photo pixels) has at least half the product's pixels on each side (150 dpi of
     * 300); unknown sizes pass.
     */
    fun isPhotoLargeEnoughForProduct(photo: Photo, product: Product, crop: Rect?): Boolean {
        val width = crop?.width() ?: photo.width
        val height = crop?.height() ?: photo.height
        val productWidth = product.pixelWidth ?: 0
        val productHeight = product.pixelHeight ?: 0
        if (width <= 0 || height <= 0 || productWidth <= 0 || productHeight <= 0) return true
        return min(width, height) * 2 >= min(productWidth, productHeight) &&
            max(width, height) * 2 >= max(productWidth, productHeight)
    }

    /** The photo drawn for the product; null for a design with no related photo of the product's ratio. */
    fun getPhotoFromOrderItem(orderItem: OrderItem, product: Product): Photo? {
        val photo = orderItem.photo
        if (photo is DesignerPrintsPhoto && PhotoUtils.getCorrectDesignerPrintsPhotoForProduct(photo, product) == null) return null
        return orderItem.getPhoto(product)
    }

    fun isPortraitPhoto(photo: Photo?) = photo != null && photo.height > photo.width

    fun isLandscapePhoto(photo: Photo?) = photo != null && photo.width > photo.height

    fun isSquarePhoto(photo: Photo?) = photo != null && photo.width == photo.height

    /** A ConstraintLayout ratio from the product's size with wraps: short:long when vertical, else long:short. */
    fun getProductRatioAsString(product: Product, vertical: Boolean): String {
        val width = product.pixelWidthWithWraps ?: product.pixelWidth ?: 0
        val height = product.pixelHeightWithWraps ?: product.pixelHeight ?: 0
        val short = min(width, height)
        val long = max(width, height)
        return if (vertical) "W, $short:$long" else "W, $long:$short"
    }
}
