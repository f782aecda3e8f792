/*
 * A passive RecyclerView adapter: it inflates one product row per view holder and leaves the item
 * count and binding by position to the list presenter, which owns the data and the selection.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemSpecialProductViewHolderBinding
import com.zenvatia.printicularandroid.screen.productcategoryselection.ProductCategorySelectionContract

class ProductAdapter(
    private val listPresenter: ProductCategorySelectionContract.ListPresenter
): RecyclerView.Adapter<ProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        // attachToParent is false because RecyclerView adds the row itself.
        return ItemSpecialProductViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .let { ProductViewHolder(it) }
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        listPresenter.bindProductView(holder, position)
    }

    override fun getItemCount(): Int = listPresenter.getItemCount()

}
