package com.zenvatia.printicularandroid.util

import android.app.Activity
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.PrinticularOrder

object LimitUtils {

    /**
     * True, after an error dialog, when a line item's quantity is over the print service's per-line-item
     * limit; a missing or zero limit means none.
     */
    fun doesExceedQuantityLimitAndDisplayError(activity: Activity, order: PrinticularOrder): Boolean {
        val limit = order.printService?.printQuantityLimitPerLineItem ?: 0
        if (limit <= 0 || order.orderItems.none { item -> item.lineItems.any { it.quantity > limit } }) return false
        (activity.application as? PrinticularApplication)?.analyticsTracker?.logError("quantity_limit", "over $limit per item")
        ErrorUtils.displayGeneralErrorDialog(activity, activity.getString(R.string.error_quantity_limit, limit))
        return true
    }
}
