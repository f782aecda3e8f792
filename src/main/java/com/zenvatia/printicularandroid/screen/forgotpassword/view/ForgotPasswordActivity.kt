/*
 * Passes the form's e-mail to accounts.forgotPassword. On success it hides the loading state,
 * shows a toast naming the address and closes; on failure it hands the error to fail.
 */
package com.zenvatia.printicularandroid.screen.forgotpassword.view

import android.widget.Toast
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.login.presenter.accountCallback
import com.zenvatia.printicularandroid.screen.register.view.EmailFormActivity

/** Asks for a password-reset e-mail; its link opens ResetPasswordActivity. */
class ForgotPasswordActivity : EmailFormActivity() {

    override fun send(email: String) = accounts.forgotPassword(email, accountCallback<Void>({
        hideLoading()
        Toast.makeText(this, getString(R.string.reset_link_sent_to, email), Toast.LENGTH_LONG).show()
        finish()
    }, ::fail))

    override fun getAnalyticsName() = "ForgotPasswordActivity"
}
