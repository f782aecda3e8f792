/*
 * Holds the subscribed view and answers isLoggedIn by reading the SDK's flag each time it is
 * called.
 */
package com.zenvatia.printicularandroid.screen.vieworders.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.screen.vieworders.ViewOrdersContract

class ViewOrdersPresenter(private val sdk: UserAccountSdk) : ViewOrdersContract.Presenter {
    private var view: ViewOrdersContract.View? = null

    override fun subscribe(view: ViewOrdersContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun isLoggedIn() = sdk.isLoggedIn
}
