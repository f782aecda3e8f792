/*
 * Declares a Condition identified by the TOTAL_PHOTO_COUNT_REQUIREMENT type through its
 * conditionType property, so callers can recognise this requirement kind.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.zenvatia.printicularandroid.model.PrinticularOrder

class TotalPhotoCountRequirement : Condition {
    override val conditionType: ConditionType
        get() = ConditionType.TOTAL_PHOTO_COUNT_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        TODO("Not yet implemented")
    }
}
