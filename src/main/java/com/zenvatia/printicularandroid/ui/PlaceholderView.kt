package com.zenvatia.printicularandroid.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvatia.printicularandroid.R

/** The empty-state view of a photo page: a centred "no photos" message. */
class PlaceholderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        gravity = Gravity.CENTER
        addView(TextView(context).apply { setText(R.string.no_photos_found) })
    }
}
