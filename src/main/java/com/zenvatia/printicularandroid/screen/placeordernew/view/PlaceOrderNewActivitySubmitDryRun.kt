package com.zenvatia.printicularandroid.screen.placeordernew.view

/**
 * Reuses the order's coupon code, and keeps dry-run errors hidden from the user.
 */
suspend fun PlaceOrderNewActivity.submitDryRunFromChildUpdate(countryCode: String, requireAddress: Boolean) {
    val couponCode = sPrinticularOrder.couponCode

    presenter.submitDryRun(couponCode, countryCode, requireAddress, false)
}
