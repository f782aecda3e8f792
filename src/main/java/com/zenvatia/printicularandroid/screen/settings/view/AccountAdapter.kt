/*
 * Lists the photo sources. The count comes from a lambda called each time, so it follows the
 * current list. Binding is left to onBind, given a holder that sets the source's name, icon and
 * connected or not-connected message. Each tap passes the holder's current position to
 * onSourceSelected.
 */
package com.zenvatia.printicularandroid.screen.settings.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType
import com.zenvatia.printicularandroid.screen.settings.SettingsContract
import com.zenvatia.printicularandroid.ui.SettingsItemView

/** The photo-source accounts; the presenter fills each row and handles taps. */
class AccountAdapter(
    private val onSourceSelected: (Int) -> Unit,
    private val onBind: (SettingsContract.AccountView, Int) -> Unit,
    private val sources: () -> List<EnumSourceType>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The inflated layout's root must be a SettingsItemView for the cast below to succeed.
     */
    private class Holder(val item: SettingsItemView) : RecyclerView.ViewHolder(item), SettingsContract.AccountView {
        override fun setSource(nameRes: Int, iconRes: Int, loggedIn: Boolean) {
            item.setTitle(item.context.getString(nameRes))
            item.setIconStart(iconRes)
            item.setMessage(item.context.getString(if (loggedIn) R.string.account_connected else R.string.account_not_connected))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_account, parent, false) as SettingsItemView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBind(holder as Holder, position)
        // bindingAdapterPosition is read when the tap happens, so a row that has moved since
        // binding reports its current position.
        holder.itemView.setOnClickListener { onSourceSelected(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = sources().size
}
