/*
 * Upsells an order by adding line items of a new product beside existing line items of an old
 * product. runTask first checks the fulfilment type and retailer setting. It then walks the order
 * items in order. Each item that holds the old product gets one new line item that copies that
 * line item's picture and crop, until the requested count is reached.
 */
package com.zenvatia.printicularandroid.model.conditiondata.tasks

import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.settings.PrintServiceSettings

/**
 * A Task run against an order. The ids and the count are fixed at construction and are read only
 * by runTask and the two getters.
 */
class TaskAddProduct(
    private val oldProductId: String,
    private val newProductId: String,
    private val numberOfProductToAdd: Int,
    private val printServiceSettings: PrintServiceSettings
) : Task {

    override val type = TaskType.ADD_PRODUCT


    /**
     * Changes the order in place. Trace: asked to add 2, with four order items where items 0, 2
     * and 3 hold the old product, items 0 and 2 each gain a line item, the loop stops before item
     * 3, and the result is true.
     */
    override fun runTask(printicularOrder: PrinticularOrder): Boolean {
        // Looked up in the store's catalogue only to gate multi-retailer pickup. A missing store
        // or product leaves it null.
        val newProduct = printicularOrder.store?.products?.asSequence()?.firstOrNull { it.id == newProductId }
        val printService: PrintService = printicularOrder.printService
        val oldProduct = printService.products.find { product -> product.id == oldProductId }

        var addedItems = 0
        // Multi-retailer pickup only adds the product when the store offers it; single-retailer pickup and delivery always try.
        if ((printService.fulfillmentType == FulfillmentType.PICKUP && printServiceSettings.isSingleRetailer == false && newProduct != null)
            || (printService.fulfillmentType == FulfillmentType.PICKUP && printServiceSettings.isSingleRetailer)
            || printService.fulfillmentType == FulfillmentType.DELIVERY) {
            // The product added comes from the print service's catalogue, not the store's. If it
            // is absent there, nothing changes and false is returned.
            val upsellProduct = printicularOrder.printService.products.asSequence().firstOrNull { it.id == newProductId } ?: return false

            // The bound is read once before the loop, so the index range is fixed at the starting
            // item count.
            val originalItemCount = printicularOrder.orderItems.size
            for (i in 0 until originalItemCount) {
                // A count of zero or less stops here at once, leaving the order untouched and the
                // result false.
                if (addedItems >= numberOfProductToAdd) {
                    break
                }

                val currentOrderItem: OrderItem = printicularOrder.orderItems[i]
                // Each order item adds at most one new line item, matched against its line item
                // for the old product.
                val originalLineItem = currentOrderItem.getLineItem(oldProduct)
                if (originalLineItem != null) {
                    val newLineItem = OrderHelper.addNewLineItem(currentOrderItem, upsellProduct)
                    // Copying these fields gives the new line item the same picture, crop,
                    // orientation and template as the line item it is added beside.
                    newLineItem.autoCropThumbnailMatrix = originalLineItem.autoCropThumbnailMatrix
                    newLineItem.croppedPhotoThumbnail = originalLineItem.croppedPhotoThumbnail
                    newLineItem.image = originalLineItem.image
                    newLineItem.isVertical = originalLineItem.isVertical
                    newLineItem.isFacesCroppedOut = originalLineItem.isFacesCroppedOut
                    newLineItem.designerPrintTemplateId = originalLineItem.designerPrintTemplateId
                    newLineItem.selectedTemplateIndex = originalLineItem.selectedTemplateIndex
                    newLineItem.thumbnailMatrix = originalLineItem.thumbnailMatrix
                    newLineItem.svg = originalLineItem.svg

                    addedItems++
                }
            }
        }

        // True once anything was added: asked for 3, adding 1, 2 or 3 gives true, 0 gives false.
        return addedItems in 1..numberOfProductToAdd
    }

    /**
     * Read-only views of the constructor ids for code outside the task.
     */
    val originalProductId get() = oldProductId

    val upsellProductId get() = newProductId
}
