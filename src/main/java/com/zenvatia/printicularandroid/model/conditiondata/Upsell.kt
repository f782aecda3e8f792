/*
 * Pairs upsell view data and a Task with conditions; ConditionedData's check decides whether the
 * upsell applies to an order.
 */
package com.zenvatia.printicularandroid.model.conditiondata

import com.zenvatia.printicularandroid.model.conditiondata.requirements.Condition
import com.zenvatia.printicularandroid.model.conditiondata.tasks.Task
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.UpsellViewData

data class Upsell(val upsellViewData: UpsellViewData,
                  override val conditions: List<Condition>,
                  val task: Task) : ConditionedData
