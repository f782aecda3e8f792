/*
 * Pairs a change-password screen with its presenter: the presenter reports success or an error
 * text, and asks the view to resolve string resources for its own messages.
 */
package com.zenvatia.printicularandroid.screen.changepassword

interface ChangePasswordContract {
    interface View {
        fun onPasswordChangeSuccess()
        fun onPasswordChangeFailure(error: String)
        fun getString(resId: Int): String
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun isLoggedIn(): Boolean
        fun changePassword(password: String, confirm: String)
    }
}
