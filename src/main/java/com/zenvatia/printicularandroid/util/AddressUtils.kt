package com.zenvatia.printicularandroid.util

import com.galvaren.printicularsdk.model.jsonapi.Store

object AddressUtils {

    /** "City, State PostCode" without the blank parts; "" when all are blank. */
    fun getStoreCityStatePostCodeString(store: Store): String {
        val statePostCode = listOf(store.state, store.postcode).filterNot { it.isNullOrBlank() }.joinToString(" ")
        return listOf(store.city, statePostCode).filterNot { it.isNullOrBlank() }.joinToString(", ")
    }
}
