/*
 * Contract for a typed action run against an order, returning a Boolean result.
 */
package com.zenvatia.printicularandroid.model.conditiondata.tasks

import com.zenvatia.printicularandroid.model.PrinticularOrder

interface Task {
    val type: TaskType

    fun runTask(printicularOrder: PrinticularOrder): Boolean
}
