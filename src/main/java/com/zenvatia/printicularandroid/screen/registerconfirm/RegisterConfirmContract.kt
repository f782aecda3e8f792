/*
 * Pairs the registration-confirmation screen with its presenter: the subscribed presenter confirms
 * the registration and reports either success or a password error as a string resource.
 */
package com.zenvatia.printicularandroid.screen.registerconfirm

interface RegisterConfirmContract {
    interface View {
        fun onRegisterConfirmRequestSuccess()
        fun onRegisterClick()
        fun showPasswordErrorMessage(stringRes: Int)
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun registerConfirm(email: String, password: String, confirmPassword: String, token: String)
    }
}
