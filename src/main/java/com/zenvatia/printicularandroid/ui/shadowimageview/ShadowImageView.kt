/*
 * Draws a white rectangle with a shadow layer where the image lands, then the image on top, so
 * only the shadow shows around it. The rectangle is the drawable's intrinsic size mapped through
 * the image matrix, so it follows scaleType. The one-argument setImageDrawable turns the shadow
 * back on, and the two-argument one sets it explicitly.
 */
package com.zenvatia.printicularandroid.ui.shadowimageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that draws a soft drop shadow under the image's bounds (the canvas-print preview).
 */
class ShadowImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private var withShadow = true
    private val radius = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; setShadowLayer(radius, 0f, radius / 2, 0x66000000) }
    private val bounds = RectF()

    init {
        // Paint shadow layers on shapes need software rendering on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        withShadow = true
        super.setImageDrawable(drawable)
    }

    fun setImageDrawable(drawable: Drawable?, withShadow: Boolean) {
        super.setImageDrawable(drawable)
        this.withShadow = withShadow
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val d = drawable
        // Drawables with no intrinsic width, such as plain colours, get no shadow.
        if (withShadow && d != null && d.intrinsicWidth > 0) {
            bounds.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            imageMatrix.mapRect(bounds)
            bounds.offset(paddingLeft.toFloat(), paddingTop.toFloat())
            canvas.drawRect(bounds, paint)
        }
        super.onDraw(canvas)
    }
}
