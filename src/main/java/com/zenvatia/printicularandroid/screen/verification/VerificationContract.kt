/*
 * Contract for the e-mail code screen: the presenter verifies or resends a code and reports the
 * outcome through the view callbacks.
 */
package com.zenvatia.printicularandroid.screen.verification

interface VerificationContract {
    interface View {
        fun onNextClicked()
        fun onResendSuccess()
        fun onResendClicked()
        fun showEmailSnackBar(email: String)
        fun onVerifySuccess()
        fun onVerifyFailure(error: String)
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun sendVerifyCode(code: String, email: String)
        fun resendCode(email: String)
    }
}
