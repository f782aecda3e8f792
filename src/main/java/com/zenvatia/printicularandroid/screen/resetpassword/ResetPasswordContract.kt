/*
 * Pairs the password-reset screen with its presenter: the view handles the link's token and
 * receives success or a failure message, while the presenter reports the login state and runs the
 * reset from the activity itself.
 */
package com.zenvatia.printicularandroid.screen.resetpassword

import com.zenvatia.printicularandroid.screen.resetpassword.view.ResetPasswordActivity

interface ResetPasswordContract {
    interface View {
        fun onResetSuccess()
        fun onResetFailure(error: String)
        fun handleToken(token: String)
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun isLoggedIn(): Boolean
        fun resetPassword(view: ResetPasswordActivity)
    }
}
