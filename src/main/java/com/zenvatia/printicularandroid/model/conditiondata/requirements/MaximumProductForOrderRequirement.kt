/*
 * Caps how many units of selected products an order may contain. It sums line-item quantities
 * across all order items whose product ID or product code is listed in productIds, and every
 * public method recounts from the order it is given.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.zenvatia.printicularandroid.model.PrinticularOrder

class MaximumProductForOrderRequirement(private val maximumQuantity: Int,
                                        private val productIds: ArrayList<String>) : Condition {

    override val conditionType: ConditionType
        get() = ConditionType.MAXIMUM_PRODUCT_FOR_ORDER_REQUIREMENT

    private var quantity: Int = -1

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        quantity = getQuantity(printicularOrder)
        return quantity <= maximumQuantity
    }

    fun getQuantityOfProducts(printicularOrder: PrinticularOrder): Int {
        return getQuantity(printicularOrder)
    }

    fun getAvailableQuantity(printicularOrder: PrinticularOrder): Int {
        // Remaining headroom: for example, a maximum of 10 with 7 matching units gives 3. The
        // value goes negative once the cap is exceeded.
        return maximumQuantity - getQuantity(printicularOrder)
    }

    private fun getQuantity(printicularOrder: PrinticularOrder): Int {
        quantity = 0
        for (orderItem in printicularOrder.orderItems) {
            for (lineItem in orderItem.lineItems) {
                val lineItemId = lineItem.product.id
                val lineItemCode = lineItem.product.productCode
                // A line item whose ID and code both match is still added only once, because of
                // the short-circuit OR.
                if (productIds.contains(lineItemId) || productIds.contains(lineItemCode)) {
                    quantity += lineItem.quantity
                }
            }
        }
        return quantity
    }
}
