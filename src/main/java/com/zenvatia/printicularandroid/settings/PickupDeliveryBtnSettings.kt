package com.zenvatia.printicularandroid.settings

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * How the pickup/delivery button looks for one provider; nameOfLogo names the logo in analytics.
 */
class PickupDeliveryBtnSettings(
    @ColorRes val pickupColorRes: Int,
    @ColorRes val deliveryColorRes: Int,
    @ColorRes val pickupTextColorRes: Int,
    @StringRes val pickupStringRes: Int,
    @DrawableRes val logoRes: Int,
    private val showStoreName: Boolean,
    val nameOfLogo: String
) {
    fun doesShowStoreName() = showStoreName
}
