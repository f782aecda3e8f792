/*
 * Builds a settings row by inflating a fixed layout into this ConstraintLayout, keeping references
 * to its title, message and two icon views, and filling them from XML attributes. Each setter
 * returns silently while its target view is still null, so it only has an effect after the private
 * inflate step has run.
 */
package com.zenvatia.printicularandroid.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zenvatia.printicularandroid.R

class SettingsItemView : ConstraintLayout {
    /**
     * These stay null until inflate finds them by id, and every setter checks for null first.
     */
    private var titleTxt: TextView? = null
    private var messageTxt: TextView? = null
    private var iconStart: ImageView? = null
    private var iconEnd: ImageView? = null

    /**
     * No layout is inflated here, so all four view fields stay null and every setter below returns
     * without effect.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        inflate(context, attrs, defStyleAttr)
    }

    /**
     * A null title leaves the current text as it is rather than clearing it.
     */
    fun setTitle(title: String?) {
        if (title == null) {
            return
        }
        this.titleTxt?.text = title
    }

    fun setTitleStyle(styleRes: Int) {
        if (titleTxt == null) {
            return
        }
        // The single-argument setTextAppearance exists only from API 23; older versions need the
        // Context overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleTxt?.setTextAppearance(styleRes)
        } else {
            titleTxt?.setTextAppearance(context, styleRes)
        }
    }

    fun setMessage(text: String?) {
        if (text != null && messageTxt != null) {
            messageTxt?.text = text
            messageTxt?.invalidate()
            // A new message can change the row height, so the whole row is laid out again, not
            // only redrawn.
            requestLayout()
        }
    }

    fun setMessageStyle(styleRes: Int) {
        if (messageTxt == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            messageTxt?.setTextAppearance(styleRes)
        } else {
            messageTxt?.setTextAppearance(context, styleRes)
        }
    }

    fun setIconStart(iconRes: Int) {
        if (iconRes == -1 || iconStart == null) {
            return
        }
        // The icon is made visible here and never hidden by this method, so a start icon, once
        // set, stays shown.
        iconStart?.visibility = VISIBLE
        iconStart?.setImageResource(iconRes)
    }

    fun setIconStartTintColor(colorRes: Int) {
        if (colorRes == -1 || iconStart == null) {
            return
        }
        iconStart?.setColorFilter(ContextCompat.getColor(context, colorRes))
    }

    fun setIconEnd(iconRes: Int?) {
        // There are three cases: -1 changes nothing, null hides the icon, and any other id shows
        // the icon with that image. When iconEnd is missing from XML it arrives as -1, so the
        // layout's own visibility is kept.
        if (iconRes == -1 || iconEnd == null) {
            return
        }
        if (iconRes == null) {
            iconEnd?.visibility = GONE
            return
        } else iconEnd?.visibility = VISIBLE
        iconEnd?.setImageResource(iconRes)
    }

    fun setIconEndOnClickListener(onClickListener: () -> Unit) {
        val target = iconEnd ?: return
        target.setOnClickListener { onClickListener() }
    }

    fun setOnClickListener(onClickListener: () -> Unit) {
        super.setOnClickListener { onClickListener() }
    }

    private fun inflate(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) {
        inflate(context, R.layout.layout_settings_item, this)
        titleTxt = findViewById(R.id.tv_item_title)
        messageTxt = findViewById(R.id.tv_item_text)
        iconStart = findViewById(R.id.iv_item_icon_start)
        iconEnd = findViewById(R.id.iv_item_icon_end)
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SettingsItemView,
            defStyleAttr, 0
        )

        typedArray.run {
            val title: String?
            val text: String?
            val iconStartDrawable: Int
            val iconEndDrawable: Int
            try {
                title = getString(R.styleable.SettingsItemView_android_title)
                text = getString(R.styleable.SettingsItemView_android_text)
                iconStartDrawable = getResourceId(R.styleable.SettingsItemView_iconStart, -1)
                iconEndDrawable = getResourceId(R.styleable.SettingsItemView_iconEnd, -1)
            } finally {
                recycle()
            }

            setTitle(title)
            setMessage(text)
            setIconStart(iconStartDrawable)
            setIconEnd(iconEndDrawable)
        }
    }
}
