package com.zenvatia.printicularandroid.util

import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.settings.CountrySettings

object OrderUtils {

    /** The cart's estimate from the country's unit prices; a product without a price counts as 0. */
    fun getTotal(countrySettings: CountrySettings, order: PrinticularOrder): Double =
        order.orderItems.sumOf { item ->
            item.lineItems.sumOf { (PrintServiceUtils.getPrintServicePrice(countrySettings, it.product) ?: 0.0) * it.quantity }
        }
}
