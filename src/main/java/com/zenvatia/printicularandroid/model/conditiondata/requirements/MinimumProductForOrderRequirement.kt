/*
 * Requires an order to contain at least a set number of units of selected products. It sums
 * line-item quantities across all order items whose product ID or product code is listed in
 * productIds, and every public method recounts from the order it is given.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.zenvatia.printicularandroid.model.PrinticularOrder

class MinimumProductForOrderRequirement(private val minimumQuantity: Int,
                                        private val productIds: ArrayList<String>) : Condition {

    override val conditionType: ConditionType
        get() = ConditionType.MINIMUM_PRODUCT_FOR_ORDER_REQUIREMENT

    private var quantity: Int = -1

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        quantity = getQuantity(printicularOrder)
        return quantity >= minimumQuantity
    }

    fun getQuantityOfProducts(printicularOrder: PrinticularOrder): Int {
        return getQuantity(printicularOrder)
    }

    fun getAvailableQuantity(printicularOrder: PrinticularOrder): Int {
        // Units still needed to reach the minimum: for example, a minimum of 5 with 3 matching
        // units gives 2. Zero or a negative value means the requirement is already met.
        return minimumQuantity - getQuantity(printicularOrder)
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
