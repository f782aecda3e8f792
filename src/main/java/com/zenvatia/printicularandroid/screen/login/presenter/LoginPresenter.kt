/*
 * Validates the login form and starts an SDK login, reporting through the subscribed view. Both
 * field errors are set before the early return, so every problem shows at once. With no view
 * subscribed, login does nothing.
 */
package com.zenvatia.printicularandroid.screen.login.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.screen.login.LoginContract

/** Checks the e-mail format and a non-blank password, then logs in (the SDK keeps the token). */
class LoginPresenter(private val sdk: UserAccountSdk) : LoginContract.Presenter {
    private var view: LoginContract.View? = null

    override fun subscribe(view: LoginContract.View) { this.view = view }

    override fun unsubscribe() { view = null }

    override fun login(email: String, password: String) {
        val view = view ?: return
        val emailOk = isValidEmail(email)
        if (emailOk) view.hideErrorOnEmail() else view.showErrorOnEmail()
        if (password.isNotBlank()) view.hideErrorOnPassword() else view.showErrorOnPassword()
        // No SDK call is made for invalid input, so the loading state is ended here.
        if (!emailOk || password.isBlank()) return view.hideLoading()
        // The callbacks read this.view when they run, so a result that arrives after unsubscribe
        // is dropped.
        sdk.login(email.trim(), password, accountCallback<String>({ this.view?.onLoginRequestSuccess() },
            { this.view?.onLoginRequestFailure(it.msg.orEmpty()) }))
    }
}
