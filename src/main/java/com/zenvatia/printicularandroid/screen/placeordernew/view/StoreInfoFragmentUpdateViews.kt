/*
 * Reads the store from the shared StoreInfoState rather than from the order. It returns early
 * unless the fragment is added, because getString needs an attached context.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState

/**
 * Marks the no-store row as an error when a pickup store is required (focus code 11 scrolls to it)
 */
internal suspend fun StoreInfoFragment.updateViewsCoroutine(showErrors: Boolean, viewToRequestFocus: Int) {
    if (!isAdded) return
    val missing = showErrors && StoreInfoState.store == null
    tvNoStore.error = if (missing) getString(R.string.error_no_store) else null
    // Passing null clears both the error and the tint, so a later call without errors undoes an
    // earlier one.
    ivEdit.imageTintList = if (missing) ColorStateList.valueOf(Color.RED) else null
    if (missing && viewToRequestFocus == 11) {
        constraintLayout.requestRectangleOnScreen(Rect(0, 0, constraintLayout.width, constraintLayout.height))
    } else if (StoreInfoState.store != null) {
        presenter.updateEditView()
    }
}
