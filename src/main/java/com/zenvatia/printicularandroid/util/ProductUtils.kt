package com.zenvatia.printicularandroid.util

import android.content.Context
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductImage
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.PrinticularOrder

/** Canvas products (category 11, or any product with a wrap) are drawn with the shadow view. */
val Product.isCanvas: Boolean
    get() = categoryId == 11 || (wrap ?: 0) > 0

object ProductUtils {

    /** Art prints (category 26) take designer prints only. */
    private const val ART_PRINT_CATEGORY_ID = 26

    /** Gives each order item without line items one for its first eligible product. */
    fun addProductToOrderItemIfNeeded(order: PrinticularOrder, products: List<Product>, enableDesignerPrint: Boolean) {
        for (orderItem in order.orderItems) {
            if (orderItem.lineItems.isNotEmpty() || orderItem.isProductOrderItem) continue
            val eligible = if (orderItem.isDesignerPrint) {
                (orderItem.photo as? DesignerPrintsPhoto)?.let { getDesignerPrintProducts(products, it, enableDesignerPrint) }
            } else {
                getNonArtPrintProducts(products)
            }
            val product = eligible?.firstOrNull() ?: continue
            orderItem.lineItems.add(LineItem(orderItem).also { it.product = product })
        }
    }

    fun filterProductsByCategoryId(products: List<Product>, categoryId: Int) = products.filter { it.categoryId == categoryId }

    fun filterProductsByTag(products: List<Product>, tag: String) = products.filter { it.tags?.contains(tag) == true }

    /** The products a related photo of the design fits; art prints only when enabled. */
    fun getDesignerPrintProducts(products: List<Product>, photo: DesignerPrintsPhoto, enableArtPrints: Boolean) =
        products.filter {
            (enableArtPrints || it.categoryId != ART_PRINT_CATEGORY_ID) &&
                PhotoUtils.getCorrectDesignerPrintsPhotoForProduct(photo, it) != null
        }

    fun getNonArtPrintProducts(products: List<Product>) = products.filter { it.categoryId != ART_PRINT_CATEGORY_ID }

    /** The category's products of the print service with that id (null: the order's own); empty when none. */
    fun getProductsByCategoryAndPrintService(context: Context, order: PrinticularOrder, categoryId: Int, printServiceId: Int?): List<Product> {
        val printService = if (printServiceId == null) order.printService
        else order.getAvailablePrintServices(context)?.firstOrNull { it?.id == printServiceId.toString() }
        return printService?.products?.filter { it?.categoryId == categoryId } ?: emptyList()
    }

    /** The frame image matching the photo's orientation, else the first frame; null without frames. */
    fun getSuitableFrame(photo: Photo?, product: Product): ProductImage? {
        val frames = product.productImages?.filter { it?.productImageFrame != null } ?: return null
        val portrait = photo != null && photo.height > photo.width
        return frames.firstOrNull {
            val frame = it.productImageFrame
            ((frame.height ?: 0) > (frame.width ?: 0)) == portrait
        } ?: frames.firstOrNull()
    }
}
