/*
 * Implements the product-category view contract on a RecyclerView holder: it sets the name text,
 * loads the image with Glide and forwards taps to a no-argument listener.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemProductCategoryViewHolderBinding
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

/** One product-category tile: its thumbnail and name; a tap opens the category's sheet. */
class CreativeControllerProductCategoryViewHolder(private val binding: ItemProductCategoryViewHolderBinding) :
    RecyclerView.ViewHolder(binding.root), CreativeControllerContract.ProductCategoryView {

    override fun setCategoryName(name: String) {
        binding.textViewCategoryName.text = name
    }

    override fun setImage(url: String) {
        // Shows the stack placeholder until the image at the URL arrives.
        GlideApp.with(binding.imageViewCategory).load(url).placeholder(R.drawable.ic_img_placeholder_stack)
            .into(binding.imageViewCategory)
    }

    override fun setOnItemClickListener(listener: () -> Unit) {
        // Each call replaces the row's earlier click handler, so a rebound holder fires only the
        // newest listener.
        itemView.setOnClickListener { listener() }
    }
}
