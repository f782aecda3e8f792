/*
 * Binds products to the shared thumbnail cell, captioned with their short description and ticked
 * when any product order item holds a line item for them.
 */
package com.zenvatia.printicularandroid.screen.addphotos

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.util.FixedProductUtils

/** The products of a fixed-product tab; the ones already in the order are ticked. */
class ProductRvAdapter(private var productList: List<Product>, private val orderItems: List<OrderItem>) :
    RecyclerView.Adapter<ThumbnailViewHolder>() {

    fun updateList(products: List<Product>) {
        // Swaps only the list reference and redraws every cell; orderItems stays the same
        // instance.
        productList = products
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ThumbnailViewHolder(parent)

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        val product = productList[position]
        // A product with no thumbnail photo passes a null URI, leaving the cell to its
        // placeholder.
        holder.bind(FixedProductUtils.getThumbnailPhoto(product)?.getThumbnailUri(), product.shortDescription,
            orderItems.any { it.isProductOrderItem && it.getLineItem(product) != null })
    }

    override fun getItemCount() = productList.size
}
