/*
 * Tracks which photos of an order still lack an uploaded image and attaches uploaded images to
 * line items. setImageAsset matches each returned Image to line items by checksum or URL.
 * isImageReady is true only when getUnuploadedPhotosInOrderItem finds nothing pending in any order
 * item. A line item counts as uploaded once its image has a non-empty id.
 */
package com.zenvatia.printicularandroid.util

import com.galvaren.printicularsdk.model.jsonapi.Image
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder

object UploadUtils {

    fun getUnuploadedPhotosInOrderItem(orderItem: OrderItem): List<Photo> {

        val pendingLineItems = ArrayList<LineItem>()
        val photos = ArrayList<Photo>()
        //NOTE: Ignore any free line items
        for (lineItem in orderItem.lineItems) {
            // A product with minImages 0 never counts as pending, a line item with no product does
            // if its image is missing, and a null minImages throws.
            val hasMinImages = if (lineItem.product != null) { lineItem.product.minImages!! > 0 } else { true }
            if (!isValidImage(lineItem.image) && hasMinImages) {
                pendingLineItems.add(lineItem)
            }
        }
        for (lineItem in pendingLineItems) {
            // Designer prints map each pending item's product to its own photo and skip
            // duplicates. Otherwise orderItem.photo is added once per pending item, so two pending
            // items give two entries.
            if (orderItem.isDesignerPrint) {
                if (lineItem.product == null) {
                    continue
                }
                val photo = orderItem.getPhoto(lineItem.product)
                if (photo != null && !photos.contains(photo)) {
                    photos.add(photo)
                }
            } else {
                photos.add(orderItem.photo)
            }
        }

        return photos
    }

    private fun isValidImage(image: Image?): Boolean {
        return image != null && image.id != null && image.id.isNotEmpty()
    }

    private fun isImageAndPhotoTheSame(image: Image, photo: Photo): Boolean {
        // Any one match is enough: the checksum, or the external URL against the photo's Uri with
        // case ignored, or, for a DesignerPrintsPhoto, the external URL against its template URL
        // with case counting.
        return (image.checksum.equals(photo.checksum, true)
                || image.externalUrl.equals(photo.uri.toString(), true)
                || (photo is DesignerPrintsPhoto && image.externalUrl.equals(photo.originalTemplateUrl)))
    }

    //MARK: - Public Methods
    fun setImageAsset(images: Array<Image>?, orderItems: List<OrderItem>) {
        // Null or empty images do nothing. Images are the outer loop, so when several images match
        // one line item, the last one in the array wins.
        if (images != null && images.isNotEmpty()) {
            for (image in images) {
                for (orderItem in orderItems) {
                    if (orderItem.isDesignerPrint) {
                        for (lineItem in orderItem.lineItems) {
                            if (lineItem.product == null) {
                                continue
                            }
                            val designerPrintsPhoto = orderItem.getPhoto(lineItem.product)
                            if (designerPrintsPhoto != null && isImageAndPhotoTheSame(image, designerPrintsPhoto)) {
                                lineItem.image = image
                            }
                        }
                    } else {
                        val photo = orderItem.photo
                        if (isImageAndPhotoTheSame(image, photo)) {
                            for (lineItem in orderItem.lineItems) {
                                lineItem.image = image
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An order with no order items counts as ready.
     */
    fun isImageReady(printicularOrder: PrinticularOrder): Boolean {
        for (orderItem in printicularOrder.orderItems) {
            if (getUnuploadedPhotosInOrderItem(orderItem).isNotEmpty()) {
                return false
            }
        }
        return true
    }
}
