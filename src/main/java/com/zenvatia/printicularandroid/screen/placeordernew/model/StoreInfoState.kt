package com.zenvatia.printicularandroid.screen.placeordernew.model

import com.galvaren.printicularsdk.model.jsonapi.Store

/**
 * The pickup store shown on the form
 */
object StoreInfoState {
    var store: Store? = null

    fun resetState() {
        store = null
    }
}
