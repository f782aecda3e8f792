/*
 * Draws a half-transparent white frame, wrap pixels thick, over the whole view; it draws nothing
 * when wrap is zero or below.
 */
package com.zenvatia.printicularandroid.screen.cropping

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Shades the band, [wrap] pixels wide along each edge, that folds around a canvas print's frame. */
class CanvasOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var wrap = 0
    private val paint = Paint().apply { color = 0x80FFFFFF.toInt() }

    fun setWrap(wrapPx: Int) {
        wrap = wrapPx
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (wrap <= 0) return
        val w = width.toFloat()
        val h = height.toFloat()
        // The top and bottom strips span the full width, and the side strips fill only the height
        // between them, so no corner is shaded twice. Example: a 400x300 view with wrap 20 gets
        // strips at y 0–20 and 280–300, and side strips 20 wide from y 20 to 280.
        canvas.drawRect(0f, 0f, w, wrap.toFloat(), paint)
        canvas.drawRect(0f, h - wrap, w, h, paint)
        canvas.drawRect(0f, wrap.toFloat(), wrap.toFloat(), h - wrap, paint)
        canvas.drawRect(w - wrap, wrap.toFloat(), w, h - wrap, paint)
    }
}
