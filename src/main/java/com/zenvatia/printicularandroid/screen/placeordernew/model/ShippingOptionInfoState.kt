package com.zenvatia.printicularandroid.screen.placeordernew.model

import com.galvaren.printicularsdk.model.jsonapi.PrintServiceShippingMethod

/**
 * The shipping methods of the last quote and the chosen one
 */
object ShippingOptionInfoState {
    var availableShippingMethods: List<PrintServiceShippingMethod>? = null
    var selectedShippingMethod: PrintServiceShippingMethod? = null

    fun resetState() {
        availableShippingMethods = null
        selectedShippingMethod = null
    }
}
