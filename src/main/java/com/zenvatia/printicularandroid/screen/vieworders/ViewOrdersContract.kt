/*
 * Contract for the orders screen: login check and redirect to login.
 */
package com.zenvatia.printicularandroid.screen.vieworders

interface ViewOrdersContract {
    interface View {
        fun revertToLoginScreen()
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun isLoggedIn(): Boolean
    }
}
