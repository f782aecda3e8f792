package com.zenvatia.printicularandroid.screen.placeordernew.model

/**
 * The customer's name, email and phone as last validated on the form
 */
object BasicInfoState {
    var name: String? = null
    var email: String? = null
    var phone: String? = null
    var validName = false
    var validEmail = false
    var validPhone = false

    fun resetState() {
        name = null; email = null; phone = null
        validName = false; validEmail = false; validPhone = false
    }
}
