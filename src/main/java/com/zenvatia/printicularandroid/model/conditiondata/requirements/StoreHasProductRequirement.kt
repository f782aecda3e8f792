/*
 * Passes only for pickup orders whose store lists a product with the given ID. Orders using any
 * other fulfillment type fail at once.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.model.PrinticularOrder

class StoreHasProductRequirement (private val productId: String) : Condition {

    override val conditionType: ConditionType
        get() = ConditionType.STORE_HAS_PRODUCT_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {

        val fulfillmentType = printicularOrder.printService.fulfillmentType
        if (fulfillmentType != FulfillmentType.PICKUP) {
            return false
        }

        // A missing store or missing product list collapses the chain to null, which counts as not
        // found and returns false.
        return printicularOrder.store
            ?.products
            ?.find { product ->
                product.id == productId
            } != null
    }
}
