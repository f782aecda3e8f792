/*
 * Contract for a typed check that reports whether a given order meets it.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.zenvatia.printicularandroid.model.PrinticularOrder

interface Condition {
    val conditionType: ConditionType

    fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean
}
