/*
 * Requests another page when a grid scroll nears the last row, estimating row counts from the
 * first child's height and the span count.
 */
package com.zenvatia.printicularandroid.ui.paginationscrolllisteners

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.core.BaseCoroutine
import kotlin.math.ceil

class GridPaginationScrollListener(
    private val layoutManager: GridLayoutManager,
    val paginationListener: PaginationListener
) : RecyclerView.OnScrollListener(), BaseCoroutine {
    private var itemHeight = 0
    private var spanCount = 0

    /**
     * This usually runs before any child is laid out, leaving itemHeight at 0 until the first
     * scroll fills it in.
     */
    init {
        val firstChild = layoutManager.getChildAt(0)
        itemHeight = firstChild?.height ?: 0
        spanCount = layoutManager.spanCount
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (paginationListener.isLoading || paginationListener.hasLoadedLastPage) return

        if (itemHeight == 0) {
            val firstChild = layoutManager.getChildAt(0)
            itemHeight = firstChild?.measuredHeight ?: 0
        }

        if (spanCount == 0) {
            spanCount = layoutManager.spanCount
        }

        val totalItems = layoutManager.itemCount
        val totalRows = ceil(totalItems / spanCount.toDouble())
        val scrollYOffset = recyclerView.computeVerticalScrollOffset()

        // For example, 50 items over 3 spans give 17 rows, and a 1000 px list with 300 px items
        // sees ceil(3.33) + 1 = 5 rows. An offset of 3600 puts the top at row 12, and 12 + 5 = 17
        // reaches 17, so a page is requested.
        val visibleRows = ceil(layoutManager.height / itemHeight.toDouble()) + 1
        val topVisibleRow = ceil(scrollYOffset / itemHeight.toDouble())

        val topVisibleRowAndVisibleRows = topVisibleRow + visibleRows

        if (topVisibleRowAndVisibleRows >= totalRows) {
            paginationListener.onePageRequired()
        }
    }
}
