/*
 * Builds one text row for each payment config of the order's print service, labelled by the
 * config's type. Tapping a row stores that config on the order and then passes it to the callback.
 * newInstance sets the order and the callback as plain fields. With no order set, no rows are
 * added.
 */
package com.zenvatia.printicularandroid.ui.paymentmethod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.NoPaymentConfig
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PayInStoreConfig
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PaymentConfig
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils

/** Lets the user pick one of the payment methods the print service offers. */
class BottomSheetPaymentMethod : BottomSheetDialogFragment() {
    private var order: PrinticularOrder? = null
    private var onSelected: ((PaymentConfig) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.bottom_sheet_payment_method, container, false) as LinearLayout
        val configs = order?.let { ClientPrintServiceUtils.getPaymentConfigs(it) } ?: emptyList()
        for (config in configs) {
            val option = inflater.inflate(R.layout.item_payment_method, root, false) as TextView
            // Any config that is neither pay-in-store nor no-payment is labelled as card.
            option.setText(when (config) {
                is PayInStoreConfig -> R.string.payment_method_in_store
                is NoPaymentConfig -> R.string.payment_method_none
                else -> R.string.payment_method_card
            })
            option.setOnClickListener {
                // The order is updated before the callback runs, so the callback already sees the
                // chosen config on it. The sheet does not dismiss itself here.
                order?.paymentConfig = config
                onSelected?.invoke(config)
            }
            root.addView(option)
        }
        return root
    }

    companion object {
        fun newInstance(order: PrinticularOrder, onSelected: (PaymentConfig) -> Unit) = BottomSheetPaymentMethod().apply {
            this.order = order
            this.onSelected = onSelected
        }
    }
}
