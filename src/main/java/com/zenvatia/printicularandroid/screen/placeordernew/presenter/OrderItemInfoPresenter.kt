/*
 * Drives the order summary: it shows or hides the allergen link and the copies control, and
 * applies a copies multiplier to every line item of the shared PrinticularOrder. Each change
 * multiplies remembered base quantities, so repeated taps don't compound. The view then redraws
 * the multiplier, the line items and the activity.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.settings.PrintServiceSettings

/**
 * Presenter for the order summary: allergen link and the copies multiplier
 */
class OrderItemInfoPresenter(private val printicularOrder: PrinticularOrder) : PlaceOrderNewContract.OrderItemInfoPresenter {

    var view: PlaceOrderNewContract.OrderItemInfoView? = null
    private var copies = 1
    // Each line item's quantity before the multiplier was first applied
    private val baseQuantities = HashMap<LineItem, Int>()

    override fun subscribe(orderItemInfoView: PlaceOrderNewContract.OrderItemInfoView) {
        view = orderItemInfoView
    }

    override fun unsubscribe() {
        view = null
    }

    override fun onViewReady(printServiceSettings: PrintServiceSettings) {
        if (printServiceSettings.allergenUrl != null) view?.showAllergenInfo(printServiceSettings) else view?.hideAllergenInfo()
        if (printicularOrder.orderItems.isEmpty()) view?.setShowMoreCopiesGone() else view?.setShowMoreCopiesVisible()
        view?.adjustCopiesMultiplier(copies)
    }

    override fun addMoreCopies() = setCopies(copies + 1)

    override fun subtractCopies() {
        // The multiplier never drops below one.
        if (copies > 1) setCopies(copies - 1)
    }

    private fun setCopies(value: Int) {
        copies = value
        printicularOrder.orderItems.flatMap { it.lineItems }.forEach {
            // getOrPut records the base on first sight, so base 2 with copies 3 gives 6. An item
            // first seen later takes its current quantity as its base.
            it.quantity = baseQuantities.getOrPut(it) { it.quantity } * copies
        }
        view?.adjustCopiesMultiplier(copies)
        view?.notifyLineItemsChange()
        view?.updateActivity()
    }
}
