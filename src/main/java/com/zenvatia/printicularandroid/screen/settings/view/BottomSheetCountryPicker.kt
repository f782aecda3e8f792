/*
 * Builds a vertical list with one text row per CountrySettings value, each labelled with the
 * country's string. A tap passes that country to the callback given to newInstance and dismisses
 * the sheet.
 */
package com.zenvatia.printicularandroid.screen.settings.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.settings.CountrySettings

/** Lists the countries the app serves; a tap passes the choice on and closes the sheet. */
class BottomSheetCountryPicker : BottomSheetDialogFragment() {
    /**
     * Set only through newInstance; when it is null, a tap only dismisses the sheet.
     */
    private var onSelected: ((CountrySettings) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        for (country in CountrySettings.values()) {
            // The row layout's root must be a TextView for this cast to hold.
            val row = inflater.inflate(R.layout.item_payment_method, root, false) as TextView
            row.setText(country.countryInfo.countryStringId)
            row.setOnClickListener {
                onSelected?.invoke(country)
                dismiss()
            }
            root.addView(row)
        }
        return root
    }

    companion object {
        fun newInstance(onSelected: (CountrySettings) -> Unit) = BottomSheetCountryPicker().apply { this.onSelected = onSelected }
    }
}
