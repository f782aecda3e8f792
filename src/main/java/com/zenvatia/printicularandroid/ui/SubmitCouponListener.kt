/*
 * Callback taking a coupon string and the bottom sheet that submits it.
 */
package com.zenvatia.printicularandroid.ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

interface SubmitCouponListener {
    fun submitCoupon(couponString: String, fragment: BottomSheetDialogFragment)
}
