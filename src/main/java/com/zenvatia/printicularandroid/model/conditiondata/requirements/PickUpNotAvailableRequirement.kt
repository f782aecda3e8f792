/*
 * Fails an order when any listed print-service ID resolves, among the services passed in, to a
 * pickup service. The order argument itself is not consulted.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.model.PrinticularOrder

class PickUpNotAvailableRequirement(private val requiredPrintServiceIds: Array<String>,
                                    private val availablePrintServices: List<PrintService>) : Condition {

    override val conditionType: ConditionType
        get() = ConditionType.PICKUP_NOT_AVAILABLE_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        for (printServiceId in requiredPrintServiceIds) {
            val storePrintService = availablePrintServices.find {
                it.id == printServiceId
            }
            // IDs with no matching service are ignored, so an empty ID list or no matches yields
            // true. One pickup match is enough to return false.
            if (storePrintService != null &&
                    storePrintService.fulfillmentType == FulfillmentType.PICKUP) {
                return false
            }
        }
        return true
    }
}
