/*
 * Lists task kinds. TaskAddProduct reports ADD_PRODUCT as its type.
 */
package com.zenvatia.printicularandroid.model.conditiondata.tasks

enum class TaskType {
    ADD_PRODUCT,
    DISPLAY_DIALOG
}
