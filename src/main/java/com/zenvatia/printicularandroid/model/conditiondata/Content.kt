/*
 * Pairs dialog view data with its conditions; ContentRepository builds these for promo and
 * first-time dialogs.
 */
package com.zenvatia.printicularandroid.model.conditiondata

import com.zenvatia.printicularandroid.model.conditiondata.requirements.Condition
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.DialogViewData

data class Content(val dialogViewData: DialogViewData,
                   override val conditions: List<Condition>) : ConditionedData
