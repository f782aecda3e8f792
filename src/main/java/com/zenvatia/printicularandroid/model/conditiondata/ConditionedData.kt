/*
 * Shared check for data that is shown only when its conditions hold; Content, Confirmation and
 * Upsell implement it.
 */
package com.zenvatia.printicularandroid.model.conditiondata

import android.util.Log

import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.model.conditiondata.requirements.Condition

interface ConditionedData {
    val conditions: List<Condition>

    /**
     * Evaluates and logs every condition without stopping at the first failure. Returns true when
     * the list is empty or every condition passes.
     */
    fun doesMeetAllConditions(printicularOrder: PrinticularOrder): Boolean {
        if (conditions.isNullOrEmpty()) return true

        var allMet = true

        for (condition in conditions) {
            val meetsCondition = condition.doesMeetCondition(printicularOrder)

            Log.d("ConditionTest", "${condition.conditionType}: $meetsCondition")

            if (!meetsCondition) {
                allMet = false
            }
        }

        Log.d("ConditionTest", "All conditions met: $allMet")

        return allMet
    }
}
