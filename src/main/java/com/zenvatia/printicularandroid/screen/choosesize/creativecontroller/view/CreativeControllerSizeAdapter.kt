/*
 * Lists the sizes that can still be added to an order item and delegates the count and each row's
 * binding to the size list presenter. Rows appear or disappear only when the owning holder
 * notifies this adapter, for example the removal notified when a size is picked.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.databinding.ItemCreativeControllerSizeBinding
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

/**
 * The presenter is public here, unlike in the order-item adapter.
 */
class CreativeControllerSizeAdapter(
    val listPresenter: CreativeControllerContract.SizeListPresenter
) : RecyclerView.Adapter<CreativeControllerSizeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreativeControllerSizeViewHolder {
        val binding = ItemCreativeControllerSizeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CreativeControllerSizeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CreativeControllerSizeViewHolder, position: Int) {
        listPresenter.bindView(holder, position)
    }

    override fun getItemCount(): Int = listPresenter.itemCount
}
