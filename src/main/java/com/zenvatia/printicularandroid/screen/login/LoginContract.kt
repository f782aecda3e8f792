/*
 * Pairs a login view and presenter: the presenter takes a view through subscribe, runs login, and
 * answers through the view's result, field-error and loading calls.
 */
package com.zenvatia.printicularandroid.screen.login

interface LoginContract {
    interface View {
        fun onLoginRequestSuccess()
        fun onLoginRequestFailure(error: String)
        fun onLoginClicked()
        fun onRegisterClicked()
        fun showErrorOnEmail()
        fun showErrorOnPassword()
        fun hideErrorOnEmail()
        fun hideErrorOnPassword()
        fun hideLoading()
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun login(email: String, password: String)
    }
}
