/*
 * Sends verification and resend requests to the account SDK and passes the results to the
 * subscribed view. Results that arrive with no view subscribed are dropped.
 */
package com.zenvatia.printicularandroid.screen.verification.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.screen.login.presenter.accountCallback
import com.zenvatia.printicularandroid.screen.verification.VerificationContract

/** Verifies an e-mail address with the code sent to it; the user is then logged in. */
class VerificationPresenter(private val sdk: UserAccountSdk) : VerificationContract.Presenter {
    private var view: VerificationContract.View? = null

    override fun subscribe(view: VerificationContract.View) { this.view = view }

    override fun unsubscribe() { view = null }

    /**
     * The SDK takes email before code, the reverse of this method's order. A null error message
     * becomes an empty string.
     */
    override fun sendVerifyCode(code: String, email: String) =
        sdk.verify(email, code, accountCallback<String>({ view?.onVerifySuccess() }, { view?.onVerifyFailure(it.msg.orEmpty()) }))

    /**
     * A failed resend is reported through onVerifyFailure, the same as a failed verification.
     */
    override fun resendCode(email: String) =
        sdk.sendVerificationCode(email, accountCallback<Void>({ view?.onResendSuccess() }, { view?.onVerifyFailure(it.msg.orEmpty()) }))
}
