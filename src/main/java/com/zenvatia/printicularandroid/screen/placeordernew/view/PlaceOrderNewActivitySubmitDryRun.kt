/*
 * Triggers a dry-run submission with the order's current coupon code.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

suspend fun PlaceOrderNewActivity.submitDryRunFromChildUpdate(countryCode: String, requireAddress: Boolean) {
    presenter.submitDryRun(mPrinticularOrder.couponCode, countryCode, requireAddress, false)
}
