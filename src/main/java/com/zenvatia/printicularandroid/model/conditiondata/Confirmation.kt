/*
 * Pairs confirmation view data with conditions that decide, through ConditionedData, whether it
 * applies to an order.
 */
package com.zenvatia.printicularandroid.model.conditiondata

import com.zenvatia.printicularandroid.model.conditiondata.requirements.Condition
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ConfirmationViewData

data class Confirmation(val confirmationViewData: ConfirmationViewData,
                        override val conditions: List<Condition>) : ConditionedData
