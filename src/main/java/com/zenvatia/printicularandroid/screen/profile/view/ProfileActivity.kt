/*
 * Shows the account screen with buttons for past orders, changing the password and logging out. On
 * every resume, and straight after a logout, it asks the account SDK whether a user is logged in.
 * If no user is logged in, it finishes itself and opens the log-in screen, so it does not stay
 * open without a session.
 */
package com.zenvatia.printicularandroid.screen.profile.view

import android.content.Intent
import android.os.Bundle
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.databinding.ActivityProfileBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.changepassword.view.ChangePasswordActivity
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity
import com.zenvatia.printicularandroid.screen.vieworders.view.ViewOrdersActivity

/** The logged-in user's account: past orders, change password, log out. Logged out, it opens the log-in. */
class ProfileActivity : DynamicLinkActivity(), AlwaysReadyActivity {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.buttonOrders.setOnClickListener {
            startActivity(Intent(this, ViewOrdersActivity::class.java))
        }
        binding.buttonChangePassword.setOnClickListener { startActivity(Intent(this, ChangePasswordActivity::class.java)) }
        binding.buttonLogOut.setOnClickListener {
            // Checking right after logout closes this screen at once instead of waiting for the
            // next resume.
            UserAccountSdk.getInstance(this).logout()
            toLogInIfLoggedOut()
        }
    }

    override fun onResume() {
        super.onResume()
        toLogInIfLoggedOut()
    }

    private fun toLogInIfLoggedOut() {
        if (!UserAccountSdk.getInstance(this).isLoggedIn) {
            // Finishing before starting the log-in takes the profile off the back stack, so going
            // back from the log-in does not return here.
            finish()
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    override fun getAnalyticsName() = "ProfileActivity"
}
