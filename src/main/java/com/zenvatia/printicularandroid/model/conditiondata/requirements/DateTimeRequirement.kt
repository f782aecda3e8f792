/*
 * Checks whether the current moment falls inside an optional window given as two date-time strings
 * parsed by Joda-Time. beforeTime is a deadline that must not have passed yet, and afterTime is a
 * start that must already have arrived.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.zenvatia.printicularandroid.model.PrinticularOrder
import org.joda.time.DateTime

class DateTimeRequirement(private val beforeTime: String?,
                               private val afterTime: String?) : Condition {

    override val conditionType: ConditionType
        get() = ConditionType.DATE_TIME_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        // A null or blank bound is skipped, so with both bounds missing the condition holds. A
        // string Joda cannot parse makes the whole condition fail.
        if (beforeTime != null && !beforeTime.isBlank()) {
            try {
                val parsedBeforeTime = DateTime.parse(beforeTime)
                if (parsedBeforeTime.isBeforeNow) {
                    return false
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                return false
            }
        }

        if (afterTime != null && !afterTime.isBlank()) {
            try {
                val parsedAfterTime = DateTime.parse(afterTime)
                if (parsedAfterTime.isAfterNow) {
                    return false
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                return false
            }
        }

        return true
    }
}
