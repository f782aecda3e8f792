/*
 * Process-wide singleton holding each delivery address field with its own validity flag. Screens
 * share it until resetState is called.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.model

/**
 * The delivery address as last validated on the form
 */
object DeliveryInfoState {
    var addressLineOne: String? = null
    var addressLineTwo: String? = null
    var addressZipCode: String? = null
    var addressCity: String? = null
    var addressState: String? = null
    var addressCountry: String? = null
    var validLineOne = false
    var validLineTwo = false
    var validZipCode = false
    var validCity = false
    var validState = false
    var validCountry = false

    /**
     * Returns every field to null and every flag to false, so the next form starts unvalidated.
     */
    fun resetState() {
        addressLineOne = null; addressLineTwo = null; addressZipCode = null
        addressCity = null; addressState = null; addressCountry = null
        validLineOne = false; validLineTwo = false; validZipCode = false
        validCity = false; validState = false; validCountry = false
    }
}
