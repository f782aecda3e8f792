/*
 * Requests another page when a linear list in either orientation scrolls far enough that its
 * attached children stop extending past the visible end.
 */
package com.zenvatia.printicularandroid.ui.paginationscrolllisteners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.core.BaseCoroutine
import timber.log.Timber

class LinearPaginationScrollListener(
    private val layoutManager: LinearLayoutManager,
    val paginationListener: PaginationListener
) : RecyclerView.OnScrollListener(), BaseCoroutine {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (paginationListener.isLoading || paginationListener.hasLoadedLastPage) return

        val isHorizontal = layoutManager.orientation == LinearLayoutManager.HORIZONTAL
        // Widths for a horizontal list, heights for a vertical one.
        val parentWidth = if (isHorizontal) layoutManager.width else layoutManager.height
        val scrollOffset = if (isHorizontal) {
            recyclerView.computeHorizontalScrollOffset()
        } else {
            recyclerView.computeVerticalScrollOffset()
        }
        val endOffset = scrollOffset + parentWidth

        // Index of the first child lying past the visible end, or of the first missing child
        var lastChild = -1
        var coveredWidth = 0
        // The range includes childCount, so the loop ends on the null lookup past the last child
        // if the summed sizes, counted from zero, never reach endOffset.
        for (i in 0..layoutManager.childCount) {
            val child = layoutManager.getChildAt(i)
            if (coveredWidth >= endOffset || child == null) {
                lastChild = i
                break
            }
            coveredWidth += if (isHorizontal) child.width else child.height
        }

        Timber.d("Can page: ${lastChild >= layoutManager.childCount}")

        // For example, take a vertical list 1000 px tall at offset 500, so endOffset is 1500.
        // Eight 200 px children reach 1600 only at index 8, which equals childCount, so a page is
        // requested. With nine children, index 8 stops first and nothing happens.
        if (lastChild >= layoutManager.childCount) {
            Timber.d("paging")
            paginationListener.onePageRequired()
        }
    }
}
