/*
 * Lists the signed-in user's orders from the account SDK, refetching them on every resume. Fetched
 * orders pass through show(), which sorts them by sortOrder, keeps the sorted list and rebuilds
 * the adapter once views exist. Changing sortOrder re-runs show on the kept list. A 401 closes the
 * host activity and opens login with the error message; other errors fill the empty-state text.
 * Rows reuse OrderDetailPresenter.orderStatus and open the details screen with the order id.
 */
package com.zenvatia.printicularandroid.screen.orderlist.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Order
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity
import com.zenvatia.printicularandroid.screen.orderdetails.presenter.OrderDetailPresenter
import com.zenvatia.printicularandroid.screen.orderdetails.view.OrderDetailsActivity
import org.joda.time.Instant
import java.util.Currency
import java.util.Locale

/** The logged-in user's orders, sorted by sortOrder; a tap opens the order's details. */
class OrderListFragment : Fragment() {
    /**
     * Holds the last fetched orders, already sorted, so a sortOrder change can re-sort without
     * refetching.
     */
    private var orders: List<V2Order> = emptyList()
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView

    /** "Newest", "Oldest", "Price Lowest" or "Price Highest". */
    var sortOrder: String = "Newest"
        set(value) {
            field = value
            // Before onCreateView this only stores the re-sorted list.
            show(orders)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_order_list, container, false)
        list = root.findViewById(R.id.recycler_view_orders)
        empty = root.findViewById(R.id.text_view_no_orders)
        return root
    }

    override fun onResume() {
        super.onResume()
        val sdk = UserAccountSdk.getInstance(requireContext())
        // When logged out nothing is fetched, so the list keeps what it last showed.
        if (!sdk.isLoggedIn) return
        sdk.getOrders(object : PrinticularCallback<Array<V2Order>> {
            override fun onSuccess(result: Array<V2Order>?) {
                // The callback can arrive after the view is destroyed; a null view means nothing
                // is touched.
                if (view != null) show(result?.toList().orEmpty())
            }

            override fun onFailure(error: PrinticularSdkError) {
                // A detached fragment has no activity, and the failure is then ignored.
                val activity = activity ?: return
                if (error.data == 401) {
                    activity.finish()
                    startActivity(Intent(activity, LoginActivity::class.java).putExtra(LoginActivity.ERROR_MESSAGE, error.msg))
                } else {
                    empty.text = error.msg
                    empty.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun show(orders: List<V2Order>) {
        this.orders = sort(orders, sortOrder)
        // Guards calls from the sortOrder setter that come before onCreateView.
        if (!::list.isInitialized) return
        // Resets the text, since a fetch failure may have replaced it with an error message.
        empty.setText(R.string.no_orders)
        empty.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        list.adapter = Adapter(this.orders)
    }

    private inner class Adapter(val orders: List<V2Order>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val order = orders[position]
            val row = holder.itemView
            val printService = PrinticularApplication.getPrinticularOrder().availablePrintServices
                ?.firstOrNull { it.id == order.printService?.id }
            // Uses the matching print service's default currency, or USD when the service is not
            // known.
            val currency = Currency.getInstance(printService?.defaultCurrency ?: "USD").symbol
            row.findViewById<TextView>(R.id.text_view_order_number).text = getString(R.string.order_list_number, order.id)
            row.findViewById<TextView>(R.id.text_view_order_date).text =
                Instant.parse(order.createdAt).toDateTime().toString("MMM dd, yyyy", Locale.getDefault())
            row.findViewById<TextView>(R.id.text_view_order_total).text =
                String.format(Locale.getDefault(), "%s%.2f", currency, order.total ?: 0.0)
            row.findViewById<TextView>(R.id.text_view_order_status).setText(OrderDetailPresenter.orderStatus(order))
            GlideApp.with(row).load(order.singleLineItems?.firstOrNull()?.imageUrl)
                .into(row.findViewById<ImageView>(R.id.image_view_order))
            row.setOnClickListener {
                startActivity(Intent(it.context, OrderDetailsActivity::class.java).putExtra(OrderDetailsActivity.ORDER_ID, order.id))
            }
        }

        override fun getItemCount() = orders.size
    }

    companion object {
        /** Newest and oldest go by creation time, then by id (orders placed in the same second). */
        fun sort(orders: List<V2Order>, sortOrder: String): List<V2Order> {
            // createdAt strings compare lexically, so timestamps in one ISO format sort in time
            // order. Ties fall to the numeric id, with a non-numeric id becoming null and sorting
            // first. Under Newest, ids 9 and 10 created together show 10 first. Any unknown
            // sortOrder also sorts newest first.
            val byDate = compareBy<V2Order>({ it.createdAt }, { it.id.toLongOrNull() })
            return when (sortOrder) {
                "Oldest" -> orders.sortedWith(byDate)
                "Price Lowest" -> orders.sortedBy { it.total ?: 0.0 }
                "Price Highest" -> orders.sortedByDescending { it.total ?: 0.0 }
                else -> orders.sortedWith(byDate.reversed())
            }
        }
    }
}
