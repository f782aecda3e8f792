/*
 * Verification screen for a new account: it creates the presenter, resends the code to the entered
 * address and opens the profile on success.
 */
package com.zenvatia.printicularandroid.screen.verification.view

import android.content.Intent
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.screen.profile.view.ProfileActivity
import com.zenvatia.printicularandroid.screen.verification.presenter.VerificationPresenter

/** Confirms a new account with the 6-digit code e-mailed to it, then opens the profile. */
class EmailVerificationActivity : VerificationActivity() {

    override fun initPresenter() {
        presenter = VerificationPresenter(UserAccountSdk.getInstance(this))
    }

    /**
     * A missing address is sent as an empty string.
     */
    override fun onResendClicked() = presenter.resendCode(getEmailAddress().orEmpty())

    override fun onVerifySuccess() {
        // Finishing first takes this screen off the back stack before the profile opens.
        finish()
        startActivity(Intent(this, ProfileActivity::class.java))
    }

    override fun onVerifyFailure(error: String) = showErrorMessage(error)
}
