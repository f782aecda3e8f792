/*
 * Supplies line-item rows to a RecyclerView and leaves all per-row data to the list presenter.
 * Each row's binding layout is inflated here. Binding forwards the holder and position to the
 * presenter, which then calls the holder's setters. The row count also comes from the presenter.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemCreativeControllerLineItemBinding
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

/**
 * Adapter for the [CreativeControllerLineItemViewHolder].
 * Binds the view holder (by calling the list presenter).
 */
class CreativeControllerLineItemAdapter(private val listPresenter: CreativeControllerContract.LineItemListPresenter) :
        RecyclerView.Adapter<CreativeControllerLineItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreativeControllerLineItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = ItemCreativeControllerLineItemBinding.inflate(layoutInflater, parent, false)
        return CreativeControllerLineItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CreativeControllerLineItemViewHolder, position: Int) {
        listPresenter.bindView(holder, position)
    }

    override fun getItemCount() = listPresenter.itemCount
}
