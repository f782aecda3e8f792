/*
 * Each time the dialog starts, the sheet's view is found by the Material design_bottom_sheet id
 * and its behaviour is set to expanded.
 */
package com.zenvatia.printicularandroid.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that opens fully expanded, for the full-height product pickers.
 */
abstract class BaseBottomSheet : BottomSheetDialogFragment() {

    fun getBottomSheet(): View? =
        (dialog as? BottomSheetDialog)?.findViewById(com.google.android.material.R.id.design_bottom_sheet)

    fun getBottomSheetBehavior(bottomSheet: View): BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheet)

    override fun onStart() {
        super.onStart()
        // Returns without change if the dialog is not a BottomSheetDialog or the sheet view is
        // missing.
        val behavior = getBottomSheetBehavior(getBottomSheet() ?: return)
        // Dragging down from expanded then hides the sheet instead of stopping half-collapsed.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
