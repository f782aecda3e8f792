/*
 * Shows a bottom sheet with a single coupon field and reports the entered code to
 * submitCouponListener when the keyboard's editor action fires. onViewCreated binds and tints the
 * field, wires the action and requests focus. onResume then clicks the field, which relies on the
 * views already being bound. The sheet itself is passed along with the code, and an empty or
 * missing entry is reported as an empty string.
 */
package com.zenvatia.printicularandroid.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zenvatia.printicularandroid.R

class BottomSheetCoupon: BottomSheetDialogFragment() {

    companion object {
        const val TAG: String = "BottomSheetCoupon"

        fun newInstance(): BottomSheetCoupon {
            return BottomSheetCoupon()
        }
    }

    /**
     * If this is left null, submissions are silently dropped.
     */
    var submitCouponListener: SubmitCouponListener? = null

    private lateinit var textInputLayoutCoupon: TextInputLayout
    private lateinit var textInputEditTextCoupon: TextInputEditText

    override fun onResume() {
        super.onResume()

        textInputEditTextCoupon.performClick()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_coupon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        textInputLayoutCoupon = view.findViewById(R.id.text_input_layout_coupon)
        textInputEditTextCoupon = view.findViewById(R.id.text_input_edit_text_coupon)

        textInputLayoutCoupon.setBoxBackgroundColorResource(R.color.colorAccent)
        textInputLayoutCoupon.setBoxStrokeColor(ContextCompat.getColor(context!!, R.color.colorAccent))
        textInputLayoutCoupon.defaultHintTextColor = ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.colorAccent))

        // Any editor action, whatever its ID, submits the code and returns true to mark the action
        // as handled.
        textInputEditTextCoupon.setOnEditorActionListener { _, _, _ ->
            submitCoupon()
            true
        }
        textInputEditTextCoupon.requestFocus()
    }

    /**
     * Supplies the style the dialog is created with.
     */
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    private fun submitCoupon() {
        val couponCode = textInputEditTextCoupon.editableText?.toString()
        if (!couponCode.isNullOrEmpty()) {
            submitCouponListener?.submitCoupon(couponCode, this)
        } else {
            submitCouponListener?.submitCoupon("", this)
        }
    }
}
