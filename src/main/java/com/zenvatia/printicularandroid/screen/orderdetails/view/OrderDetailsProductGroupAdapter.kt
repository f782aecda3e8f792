/*
 * RecyclerView adapter that loads each line item's image URL through Glide into a center-cropped
 * row.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2LineItem
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R

/** A strip of the order's images; with clickable set, a tap calls onClick. */
class OrderDetailsProductGroupAdapter(
    private val lineItems: List<V2LineItem>,
    private val clickable: Boolean,
    private val onClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_order_image, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row layout's root must be an ImageView, since the item view is cast to one.
        GlideApp.with(holder.itemView).load(lineItems[position].imageUrl).centerCrop().into(holder.itemView as ImageView)
        // clickable is fixed per adapter, so either every row gets the listener or none does, and
        // recycled rows never carry a stale one.
        if (clickable) holder.itemView.setOnClickListener { onClick() }
    }

    override fun getItemCount() = lineItems.size
}
