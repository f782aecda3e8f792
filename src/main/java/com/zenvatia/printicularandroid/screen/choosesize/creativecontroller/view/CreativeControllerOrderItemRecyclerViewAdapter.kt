/*
 * Shows one row per order item in a RecyclerView and leaves the row content to the order-item list
 * presenter. The adapter keeps no list of its own. The presenter supplies the count and fills each
 * holder by position, so a change to the presenter's data appears only after a notify call on this
 * adapter.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.databinding.ItemCreativeControllerViewHolderBinding
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

class CreativeControllerOrderItemRecyclerViewAdapter(
    private val listPresenter: CreativeControllerContract.OrderItemListPresenter
) : RecyclerView.Adapter<CreativeControllerOrderItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreativeControllerOrderItemViewHolder {
        // The row is inflated with attachToParent set to false because RecyclerView attaches item
        // views itself.
        val binding = ItemCreativeControllerViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CreativeControllerOrderItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CreativeControllerOrderItemViewHolder, position: Int) {
        listPresenter.bindView(holder, position)
    }

    override fun getItemCount() = listPresenter.itemCount
}
