/*
 * Reads the new password and its confirmation straight from the activity's fields. Any error
 * passwordError returns is shown at once; otherwise the token and password go to the account SDK.
 * On success the local session is ended before the view is told.
 */
package com.zenvatia.printicularandroid.screen.resetpassword.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.screen.login.presenter.accountCallback
import com.zenvatia.printicularandroid.screen.login.presenter.passwordError
import com.zenvatia.printicularandroid.screen.resetpassword.ResetPasswordContract
import com.zenvatia.printicularandroid.screen.resetpassword.view.ResetPasswordActivity

/** Sets the new password for the link's token; the server ends the user's sessions, so the kept one goes too. */
class ResetPasswordPresenter(private val sdk: UserAccountSdk) : ResetPasswordContract.Presenter {
    private var view: ResetPasswordContract.View? = null

    override fun subscribe(view: ResetPasswordContract.View) { this.view = view }

    override fun unsubscribe() { view = null }

    override fun isLoggedIn() = sdk.isLoggedIn

    override fun resetPassword(view: ResetPasswordActivity) {
        val password = view.textInputEditTextPassword.text.toString()
        // Local errors go to the activity passed in, not to the subscribed view.
        passwordError(password, view.textInputEditTextConfirm.text.toString())?.let { return view.onResetFailure(view.getString(it)) }
        // A missing token is sent as an empty string.
        sdk.resetPassword(view.getToken().orEmpty(), password, accountCallback<Void>({
            sdk.logout()
            this.view?.onResetSuccess()
        }, { this.view?.onResetFailure(it.msg.orEmpty()) }))
    }
}
