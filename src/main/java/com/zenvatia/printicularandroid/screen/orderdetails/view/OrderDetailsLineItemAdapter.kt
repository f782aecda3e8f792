/*
 * RecyclerView adapter that shows each line item as quantity and product name, plus its line total
 * with the given currency symbol. A null list shows no rows.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2LineItem
import com.zenvatia.printicularandroid.R
import java.util.Locale

/** One row per line item: quantity and product, and the line's price. */
class OrderDetailsLineItemAdapter(private val lineItems: List<V2LineItem>?, private val currencySymbol: String) :
    RecyclerView.Adapter<OrderDetailsLineItemAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.text_view_line_item_name)
        val price: TextView = view.findViewById(R.id.text_view_line_item_price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_order_line_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The !! is reached only when getItemCount is non-zero, which requires a non-null list.
        val item = lineItems!![position]
        val quantity = item.quantity ?: 1
        holder.name.text = holder.itemView.context.getString(R.string.order_line_item, quantity, item.productName)
        // The line total is unit price times quantity, to two decimals in the default locale. For
        // example, 0.35 with quantity 4 and "$" gives "$1.40". A missing price counts as zero.
        holder.price.text = String.format(Locale.getDefault(), "%s%.2f", currencySymbol, (item.price ?: 0.0) * quantity)
    }

    override fun getItemCount() = lineItems?.size ?: 0
}
