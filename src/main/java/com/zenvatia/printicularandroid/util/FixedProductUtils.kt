/*
 * Picks out sticker, gift and voucher products and order items by fixed category ids, reads the
 * matching tab switches from the print service settings, and turns a product's images into Photo
 * objects. Category 23 is treated as sticker, 36 as gift and 24 as voucher. The same number is
 * passed when fetching products and tested when classifying order items, so changing only one side
 * breaks the match. Fetching is handed to ProductUtils.getProductsByCategoryAndPrintService.
 */
package com.zenvatia.printicularandroid.util

import android.content.Context
import android.net.Uri
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder

class FixedProductUtils {

    companion object {

        fun getStickerProducts(context: Context, printicularOrder: PrinticularOrder): List<Product> {
            // The fixed second argument 21 is shared with getGiftProducts, while
            // getVoucherProducts passes the caller's deliveryPrintServiceId in that place.
            return ProductUtils.getProductsByCategoryAndPrintService(
                context,
                printicularOrder,
                23,
                21
            )
        }

        fun getGiftProducts(context: Context, printicularOrder: PrinticularOrder): List<Product> {
            return ProductUtils.getProductsByCategoryAndPrintService(
                context,
                printicularOrder,
                36,
                21
            )
        }

        fun isStickerTabEnabled(context: Context): Boolean {
            val printServiceSettings = GeneralUtils.getPrintServiceSettings(context)
            return printServiceSettings.isStickerEnabled
        }

        fun isGiftTabEnabled(context: Context): Boolean {
            val printServiceSettings = GeneralUtils.getPrintServiceSettings(context)
            return printServiceSettings.isGiftEnabled
        }

        fun isGiftOrderItem(orderItem: OrderItem): Boolean {
            val lineItems = orderItem.lineItems
            // Null or empty line items mean not a gift; otherwise only the first line item's
            // product decides, so other categories later in the list are not seen.
            if (lineItems.isNullOrEmpty()) {
                return false
            }

            val product = lineItems[0].product
            return isGiftProduct(product)
        }

        private fun isGiftProduct(product: Product?): Boolean {
            // A null product or null categoryId gives false rather than throwing.
            return product != null && product.categoryId != null && product.categoryId == 36
        }

        fun isStickerOrderItem(orderItem: OrderItem): Boolean {
            val lineItems = orderItem.lineItems
            if (lineItems.isNullOrEmpty()) {
                return false
            }

            val product = lineItems[0].product
            return isStickerProduct(product)
        }

        private fun isStickerProduct(product: Product?): Boolean {
            return product != null && product.categoryId != null && product.categoryId == 23
        }

        fun getVoucherProducts(context: Context, printicularOrder: PrinticularOrder, deliveryPrintServiceId: Int?): List<Product> {
            return ProductUtils.getProductsByCategoryAndPrintService(
                context,
                printicularOrder,
                24,
                deliveryPrintServiceId
            )
        }

        fun isVoucherTabEnabled(context: Context): Boolean {
            return GeneralUtils.getPrintServiceSettings(context).isVoucherEnabled
        }

        fun isVoucherOrderItem(orderItem: OrderItem): Boolean {
            val lineItems = orderItem.lineItems
            if (lineItems.isNullOrEmpty()) {
                return false
            }

            val product = lineItems[0].product
            return isVoucherProduct(product)
        }

        private fun isVoucherProduct(product: Product?): Boolean {
            return product != null && product.categoryId != null && product.categoryId == 24
        }

        fun getThumbnailPhoto(product: Product): Photo? {
            // Only the first image flagged as a thumbnail is used; if none is flagged the result
            // is null.
            val thumbnailProductImage = product.productImages.firstOrNull { it.productImageMetaData.isThumbnail } ?: return null

            val url = Uri.parse(thumbnailProductImage.url)
            // The same parsed Uri is passed for both Uri arguments of Photo.
            val photo = Photo(thumbnailProductImage.id, url, url, SourceTypeEnum.PRODUCT)
            // Width and height must be set on the product image; a null value throws.
            photo.width = thumbnailProductImage.width!!
            photo.height = thumbnailProductImage.height!!
            return photo
        }

        fun getPreviewPhotos(product: Product): List<Photo>? {
            val previewImages = product.productImages.filter { it.productImageMetaData.isPreview }
            if (previewImages.isEmpty()) {
                // Returns null, not an empty list, when no image is flagged for preview, so
                // callers must check for null.
                return null;
            } else {
                // Keeps the order of productImages: each flagged image becomes one Photo built
                // like the thumbnail, and a null size throws.
                val photos = previewImages.map {
                    val url = Uri.parse(it.url)
                    val photo = Photo(it.id, url, url, SourceTypeEnum.PRODUCT)
                    photo.width = it.width!!
                    photo.height = it.height!!
                    return@map photo
                }
                return photos
            }
        }

    }
}
