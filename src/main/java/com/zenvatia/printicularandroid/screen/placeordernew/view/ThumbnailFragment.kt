/*
 * Shows the photos of the application-wide order as a four-column grid of thumbnails. onCreateView
 * inflates the layout, keeps the RecyclerView and fills it at once. The screen can call
 * showThumbnails again later to rebuild the grid from the order's current items. The listener is
 * only stored here.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.databinding.FragmentThumbnailListBinding
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.addphotos.ThumbnailRvAdapter
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract

class ThumbnailFragment : BaseFragment(), PlaceOrderNewContract.ThumbnailView {

    private lateinit var binding: FragmentThumbnailListBinding
    override var orderChangingEventOccurredListener: ((showErrors: Boolean, refresh: Boolean) -> Unit)? = null
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentThumbnailListBinding.inflate(layoutInflater, container, false)
        initView()

        return binding.root
    }

    private fun initView() {
        recyclerView = binding.recyclerViewThumbnails

        showThumbnails()
    }

    /**
     * Each call builds a new layout manager and adapter, so the grid always matches the order at
     * that moment. It needs onCreateView to have run, because recyclerView is set there.
     */
    override fun showThumbnails() {
        val gridLayoutManager = GridLayoutManager(context, 4)
        recyclerView.layoutManager = gridLayoutManager

        val photos = mutableListOf<Photo>()

        // Adds one entry per order item, so a photo used by several items appears several times.
        PrinticularApplication.printicularOrder.orderItems.forEach { photos.add(it.photo) }

        recyclerView.adapter = ThumbnailRvAdapter(
            photos,
            emptyList()
        )
    }

    override fun setOrderChangingEventListener(listener: (showErrors: Boolean, refresh: Boolean) -> Unit) {
        orderChangingEventOccurredListener = listener
    }

    /**
     * Left empty, so updates from the screen do not change this grid.
     */
    override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
    }
}
