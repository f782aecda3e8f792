/*
 * Draws a separator drawable below each visible RecyclerView item except the last, spanning the
 * list's width inside its horizontal padding. It reserves no item offset, so the lines are painted
 * over whatever lies beneath them once the children are drawn.
 */
package com.zenvatia.printicularandroid.ui

import android.content.Context
import android.graphics.Canvas
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.R

class VerticalItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * The !! throws at construction if the drawable cannot be loaded.
     */
    private val drawable = ContextCompat.getDrawable(context, R.drawable.seperator_line)!!

    override fun onDrawOver(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        // Throws if no adapter is set. Each attached child but the adapter's last item gets a
        // line.
        val lastPosition = parent.adapter!!.itemCount - 1

        for (i in 0 until parent.childCount) {
            val child: View = parent.getChildAt(i) ?: continue
            if (parent.getChildAdapterPosition(child) >= lastPosition) continue

            val params = child.layoutParams as RecyclerView.LayoutParams
            // The line starts just past the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            val top = child.bottom + params.bottomMargin
            val bottom = top + drawable.intrinsicHeight

            drawable.setBounds(left, top, right, bottom)
            drawable.draw(c)
        }
    }
}
