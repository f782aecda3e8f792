/*
 * Decides whether promo content may be shown and keeps the set of used coupons in a private
 * preferences file. Recording a content's coupon with addCouponToSharedPreferences turns that
 * content off for every later check, before the date and territory requirements are even built;
 * those two are tested against the app's current order.
 */
package com.zenvatia.printicularandroid.util

import android.content.Context
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.content.Content
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.model.conditiondata.requirements.DateTimeRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.TerritoryRequirement

/** Promo content with a coupon is active within its dates, in its territories, until its coupon is used. */
class PromoUtils {

    fun shouldEnableContent(context: Context, content: Content?): Boolean {
        val coupon = content?.contentData?.couponCode
        // A null, empty or blank coupon disables the content outright, so content without a coupon
        // is never shown.
        if (coupon.isNullOrBlank() || usedCoupons(context).contains(coupon)) return false
        val order = PrinticularApplication.getPrinticularOrder()
        val country = GeneralUtils.getCurrentCountry(context).countryInfo.countryCode
        return DateTimeRequirement(content.endDate, content.startDate).doesMeetCondition(order) &&
            TerritoryRequirement(country, content.contentTerritories ?: emptyList()).doesMeetCondition(order)
    }

    /** Also requires the print service to be one of the content's. */
    fun shouldEnableContent(context: Context, content: Content?, printService: PrintService): Boolean =
        shouldEnableContent(context, content) && content!!.printServices.orEmpty().any { it?.id == printService.id }

    fun addCouponToSharedPreferences(context: Context, coupon: String?) {
        if (coupon.isNullOrBlank()) return
        // Builds a new set from the stored one plus the coupon instead of changing the set
        // getStringSet returned; a repeated coupon leaves the set as it was.
        prefs(context).edit().putStringSet(KEY_USED, usedCoupons(context) + coupon).apply()
    }

    private fun usedCoupons(context: Context): Set<String> = prefs(context).getStringSet(KEY_USED, null).orEmpty()

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private companion object {
        const val PREFS = "com.galvaren.printyum.promo"
        const val KEY_USED = "UsedCoupons"
    }
}
