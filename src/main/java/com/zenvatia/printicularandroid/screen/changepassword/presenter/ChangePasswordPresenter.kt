/*
 * Checks the new password locally, then asks UserAccountSdk to change it and reports the outcome
 * to the subscribed view. subscribe must come before changePassword, and after unsubscribe late
 * SDK answers go nowhere.
 */
package com.zenvatia.printicularandroid.screen.changepassword.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.screen.changepassword.ChangePasswordContract
import com.zenvatia.printicularandroid.screen.login.presenter.accountCallback
import com.zenvatia.printicularandroid.screen.login.presenter.passwordError

/** Sets a new password for the logged-in user (the user's token vouches for them). */
class ChangePasswordPresenter(private val sdk: UserAccountSdk) : ChangePasswordContract.Presenter {
    private var view: ChangePasswordContract.View? = null

    override fun subscribe(view: ChangePasswordContract.View) { this.view = view }

    override fun unsubscribe() { view = null }

    override fun isLoggedIn() = sdk.isLoggedIn

    override fun changePassword(password: String, confirm: String) {
        // Without a subscribed view the request is dropped before any check.
        val view = view ?: return
        // passwordError gives a string resource id for a bad pair, and the SDK is then never
        // called.
        passwordError(password, confirm)?.let { return view.onPasswordChangeFailure(view.getString(it)) }
        // The callbacks read the view field when the answer arrives, so an unsubscribe in between
        // discards it; a failure without a message reports an empty string.
        sdk.changePassword(null, password, accountCallback<Void>({ this.view?.onPasswordChangeSuccess() },
            { this.view?.onPasswordChangeFailure(it.msg.orEmpty()) }))
    }
}
