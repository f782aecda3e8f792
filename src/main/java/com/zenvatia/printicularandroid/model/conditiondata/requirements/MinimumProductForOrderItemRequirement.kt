/*
 * Declares a Condition tagged MINIMUM_PRODUCT_FOR_ORDER_ITEM_REQUIREMENT through conditionType, so
 * callers can identify this requirement kind by that enum value.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.zenvatia.printicularandroid.model.PrinticularOrder

class MinimumProductForOrderItemRequirement : Condition {
    override val conditionType: ConditionType
        get() = ConditionType.MINIMUM_PRODUCT_FOR_ORDER_ITEM_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        TODO("Not yet implemented")
    }
}
