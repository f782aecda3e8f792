/*
 * Shows one order item's product categories as rows and takes the count and each row's content
 * from the category list presenter. Holders wrap an inflated row binding and are filled by
 * position. The presenter alone decides what each row shows, and its data changes need a notify
 * call on this adapter to appear.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.databinding.ItemProductCategoryViewHolderBinding
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

/**
 * The presenter is a public property, so code holding this adapter can reach it.
 */
class CreativeControllerProductCategoryAdapter(
    val listPresenter: CreativeControllerContract.ProductCategoryListPresenter
) : RecyclerView.Adapter<CreativeControllerProductCategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreativeControllerProductCategoryViewHolder {
        val binding = ItemProductCategoryViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CreativeControllerProductCategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CreativeControllerProductCategoryViewHolder, position: Int) {
        listPresenter.bindView(holder, position)
    }

    override fun getItemCount(): Int = listPresenter.itemCount
}
