package com.zenvatia.printicularandroid.screen.register.view

import android.content.Intent
import android.os.Bundle
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.login.presenter.accountCallback
import com.zenvatia.printicularandroid.screen.verification.view.EmailVerificationActivity
import com.zenvatia.printicularandroid.screen.verification.view.VerificationActivity

/**
 * Registers an e-mail address: the server mails a confirmation link (which opens RegisterConfirmActivity)
 * and a 6-digit code is sent for the verification screen this opens.
 */
class RegisterActivity : EmailFormActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.buttonSend.setText(R.string.button_register)
    }

    override fun send(email: String) = accounts.register(email, null, null, null, accountCallback<String>({
        accounts.sendVerificationCode(email, accountCallback<Void>({
            hideLoading()
            finish()
            startActivity(Intent(this, EmailVerificationActivity::class.java).putExtra(VerificationActivity.EMAIL, email))
        }, ::fail))
    }, ::fail))

    override fun getAnalyticsName() = "RegisterActivity"
}
