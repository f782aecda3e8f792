/*
 * Passes only when the order's chosen print service ID equals one of the required IDs. An empty ID
 * array never matches, so in that case the condition fails.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.zenvatia.printicularandroid.model.PrinticularOrder

class PrintServiceRequirement(
    private val requiredPrintServiceIds: Array<String>
) : Condition {
    override val conditionType: ConditionType
        get() = ConditionType.PRINT_SERVICE_REQUIREMENT

    override fun doesMeetCondition(
        printicularOrder: PrinticularOrder
    ): Boolean {
        return requiredPrintServiceIds.any {
            printicularOrder.printService.id == it
        }
    }
}
