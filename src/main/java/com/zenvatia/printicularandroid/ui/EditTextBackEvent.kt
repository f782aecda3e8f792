/*
 * Reports BACK to onImeBack before the input method handles it, passing this field and its text at
 * that moment.
 */
package com.zenvatia.printicularandroid.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import com.google.android.material.textfield.TextInputEditText

/**
 * A text field that reports BACK pressed while the keyboard is open.
 */
class EditTextBackEvent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = com.google.android.material.R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr) {

    var onImeBack: ((EditTextBackEvent, String) -> Unit)? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Fires on the key release only, so one press calls back once; the event still goes on to
        // super and is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) onImeBack?.invoke(this, text.toString())
        return super.onKeyPreIme(keyCode, event)
    }
}
