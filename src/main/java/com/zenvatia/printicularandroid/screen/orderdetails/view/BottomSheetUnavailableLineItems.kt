/*
 * Bottom sheet listing reorder line items that were dropped, one row each as quantity and product
 * name. Its confirm and cancel buttons run callbacks from the caller. newInstance sets the items
 * and callbacks before the sheet is shown, and onCreateView reads them.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2LineItem
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvatia.printicularandroid.R

/** Lists the items of a reorder that are no longer sold; confirm goes on without them. */
class BottomSheetUnavailableLineItems : BottomSheetDialogFragment() {
    private var lineItems: List<V2LineItem> = emptyList()
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.bottom_sheet_unavailable_line_items, container, false)
        root.findViewById<TextView>(R.id.text_view_unavailable_items).text =
            lineItems.joinToString("\n") { getString(R.string.order_line_item, it.quantity ?: 1, it.productName) }
        // The sheet does not dismiss itself here; the callbacks decide what follows.
        root.findViewById<View>(R.id.button_confirm).setOnClickListener { onConfirm?.invoke() }
        root.findViewById<View>(R.id.button_cancel).setOnClickListener { onCancel?.invoke() }
        return root
    }

    companion object {
        fun newInstance(lineItems: List<V2LineItem>, onConfirm: () -> Unit, onCancel: () -> Unit) =
            BottomSheetUnavailableLineItems().apply {
                this.lineItems = lineItems
                this.onConfirm = onConfirm
                this.onCancel = onCancel
            }
    }
}
