/*
 * Passes when any supplied territory's country code equals countryCode, ignoring letter case. The
 * order argument is not read, so the result depends only on the constructor inputs.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.galvaren.printicularsdk.model.jsonapi.content.ContentTerritory
import com.zenvatia.printicularandroid.model.PrinticularOrder

class TerritoryRequirement(private val countryCode: String,
                           private val availableTerritories: List<ContentTerritory>) : Condition {

    override val conditionType: ConditionType
        get() = ConditionType.TERRITORY_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        for (territory in availableTerritories) {
            if (territory.territory.countryCode.equals(countryCode, true)) {
                return true
            }
        }
        // Reached when no territory matches, including when the list is empty.
        return false
    }
}
