/*
 * Checks the password pair locally, then asks the account SDK to confirm the registration for the
 * e-mail and token. Success is passed to the subscribed view; an SDK error is turned into a string
 * resource shown as a password error.
 */
package com.zenvatia.printicularandroid.screen.registerconfirm.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.login.presenter.accountCallback
import com.zenvatia.printicularandroid.screen.login.presenter.passwordError
import com.zenvatia.printicularandroid.screen.registerconfirm.RegisterConfirmContract

/** Confirms the registration of the link with the chosen password; the user is then logged in. */
class RegisterConfirmPresenter(private val sdk: UserAccountSdk) : RegisterConfirmContract.Presenter {
    private var view: RegisterConfirmContract.View? = null

    override fun subscribe(view: RegisterConfirmContract.View) { this.view = view }

    override fun unsubscribe() { view = null }

    override fun registerConfirm(email: String, password: String, confirmPassword: String, token: String) {
        // With no view subscribed, the request is not sent at all.
        val view = view ?: return
        // A local password error stops here and is shown without contacting the server.
        passwordError(password, confirmPassword)?.let { return view.showPasswordErrorMessage(it) }
        // The callbacks read the field again, so a view that unsubscribed while the request was
        // running is not called.
        sdk.confirmRegistration(email, token, password, accountCallback<String>({ this.view?.onRegisterConfirmRequestSuccess() }, {
            // Codes 1003 and 1004 map to their own messages; any other code shows the general
            // error.
            this.view?.showPasswordErrorMessage(when (it.code) {
                1003 -> R.string.password_too_short
                1004 -> R.string.error_invalid_response
                else -> R.string.error_general
            })
        }))
    }
}
