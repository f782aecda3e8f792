/*
 * RecyclerView adapter that shows each given string as a text row and hands it to
 * GeneralUtils.viewUri on tap.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.util.GeneralUtils

/** One link per package; a tap opens its tracking page. */
class OrderDetailsTrackingCodeAdapter(private val trackingCodes: List<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The row layout's root must be a TextView, since bind casts the item view to one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_payment_method, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The same string is both the shown text and the address passed to viewUri.
        val url = trackingCodes[position]
        (holder.itemView as TextView).text = url
        holder.itemView.setOnClickListener { GeneralUtils.viewUri(it.context, url) }
    }

    override fun getItemCount() = trackingCodes.size
}
