package com.zenvatia.printicularandroid.screen.placeordernew.model

import com.galvaren.printicularsdk.model.jsonapi.Order

/**
 * The last priced (dry-run) order
 */
object OrderInfoState {
    var order: Order? = null

    fun resetState() {
        order = null
    }
}
