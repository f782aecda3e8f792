package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.databinding.ItemCreativeControllerSizeBinding
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

/** One "add a size" chip: the product's short name; a tap adds it to the order item. */
class CreativeControllerSizeViewHolder(private val binding: ItemCreativeControllerSizeBinding) :
    RecyclerView.ViewHolder(binding.root), CreativeControllerContract.SizeView {

    override fun setName(product: Product) {
        binding.textViewSizeName.text = product.shortDescription
    }

    override fun setOnClickListener(listener: () -> Unit) {
        itemView.setOnClickListener { listener() }
    }
}
