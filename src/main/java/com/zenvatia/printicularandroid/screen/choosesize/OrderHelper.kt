package com.zenvatia.printicularandroid.screen.choosesize

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem

object OrderHelper {

    fun gatherLineItem(orderItem: OrderItem, product: Product): LineItem? =
        orderItem.lineItems.firstOrNull { it.product?.id == product.id }

    /** A new line item of one copy, appended so that it is announced at the last index. */
    fun addNewLineItem(orderItem: OrderItem, product: Product): LineItem {
        val lineItem = LineItem(orderItem)
        lineItem.product = product
        lineItem.quantity = 1
        orderItem.lineItems.add(lineItem)
        return lineItem
    }
}
