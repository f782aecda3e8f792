/*
 * Displays the order summary list and the shipping method picker. LineItemAdapter turns SDK line
 * items into LineItemRepresentation rows, then leaves the row count, the view type at each
 * position and all binding to the presenter. The view type picks one of three holders.
 * SummaryRowHolder serves every priced row and sets its label from its type when it is created.
 * ShippingOptionsHolder hosts a nested list of methods copied from ShippingOptionInfoState; a pick
 * writes the shared state and the order, then tells the hosting fragment to update. MethodHolder
 * shows one method with a radio button.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.LineItem
import com.galvaren.printicularsdk.model.jsonapi.PrintServiceShippingMethod
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.LineItemRepresentation
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.OrderItemListPresenter
import com.zenvatia.printicularandroid.util.GeneralUtils

/**
 * The order summary: one row per line item (cart or quote), then the summary rows the presenter asks for
 */
class LineItemAdapter(lineItems: List<LineItem>, private val presenter: PlaceOrderNewContract.LineItemListPresenter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Line items without a product are dropped here, so the adapter and the presenter count
     * positions over the same filtered list.
     */
    private var items = represent(lineItems)

    /**
     * Does not notify the adapter, so the caller has to request a refresh for the new items to
     * appear.
     */
    fun setLineItemValues(lineItems: List<LineItem>) {
        items = represent(lineItems)
    }

    /**
     * A null quantity becomes 0, and a unit price string that does not parse as a number becomes
     * null, which makes the presenter fall back to the store or country price.
     */
    private fun represent(lineItems: List<LineItem>) =
        lineItems.filter { it.product != null }.map { LineItemRepresentation(it.product, it.quantity ?: 0, it.unitPrice?.toDoubleOrNull()) }

    override fun getItemCount() = presenter.itemCount(items)

    override fun getItemViewType(position: Int) = presenter.getViewType(items, position)

    /**
     * Every summary row type except shipping options reuses the line item layout, and the type
     * passed in chooses its label.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            OrderItemListPresenter.LINE_ITEM -> LineItemRowHolder(inflater.inflate(R.layout.item_line_item, parent, false))
            OrderItemListPresenter.SHIPPING_OPTIONS -> ShippingOptionsHolder(inflater.inflate(R.layout.item_shipping_options, parent, false))
            else -> SummaryRowHolder(inflater.inflate(R.layout.item_line_item, parent, false), viewType)
        }
    }

    /**
     * Holders are matched by class, and summary rows by the type they were created with; each cast
     * selects the matching presenter overload. LINE_ITEM holders exist only for positions below
     * items.size, so items[position] is in range. TOTAL and any other type fall through to the
     * total binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LineItemRowHolder -> presenter.bindToView(holder, items[position])
            is ShippingOptionsHolder -> presenter.bindToView(holder)
            is SummaryRowHolder -> when (holder.type) {
                OrderItemListPresenter.SUBTOTAL -> presenter.bindToView(holder as PlaceOrderNewContract.SubTotalViewHolder)
                OrderItemListPresenter.COUPON -> presenter.bindToView(holder as PlaceOrderNewContract.CouponViewHolder)
                OrderItemListPresenter.GIFT_CERTIFICATE -> presenter.bindToView(holder as PlaceOrderNewContract.GiftCertificateViewHolder)
                OrderItemListPresenter.FREIGHT -> presenter.bindToView(holder as PlaceOrderNewContract.FreightViewHolder)
                OrderItemListPresenter.TAX -> presenter.bindToView(holder as PlaceOrderNewContract.TaxViewHolder)
                else -> presenter.bindToView(holder as PlaceOrderNewContract.TotalViewHolder)
            }
        }
    }
}

/**
 * Formats the amount through GeneralUtils.getPriceString using the view's context.
 */
private fun TextView.price(value: Double) {
    text = GeneralUtils.getPriceString(context, value)
}

/** Quantity, product name and the line's price */
class LineItemRowHolder(view: View) : RecyclerView.ViewHolder(view), PlaceOrderNewContract.LineItemViewHolder {
    private val quantity: TextView = view.findViewById(R.id.tv_quantity)
    private val name: TextView = view.findViewById(R.id.tv_name)
    private val value: TextView = view.findViewById(R.id.tv_value)

    override fun setQuantity(quantity: Int) {
        // Fills the quantity_times format string with the count as its argument.
        this.quantity.text = itemView.context.getString(R.string.quantity_times, quantity)
    }

    override fun setProductName(productName: String) {
        name.text = productName
    }

    override fun setSubTotal(price: Double) = value.price(price)

    /**
     * The price is the line amount the presenter has already multiplied by the quantity, not the
     * unit price.
     */
    override fun bindView(quantity: Int, productName: String, price: Double) {
        setQuantity(quantity)
        setProductName(productName)
        setSubTotal(price)
    }
}

/** A label and an amount: subtotal, coupon, gift certificate, freight, tax or total */
class SummaryRowHolder(view: View, val type: Int) : RecyclerView.ViewHolder(view), PlaceOrderNewContract.SubTotalViewHolder,
    PlaceOrderNewContract.CouponViewHolder, PlaceOrderNewContract.GiftCertificateViewHolder, PlaceOrderNewContract.FreightViewHolder,
    PlaceOrderNewContract.TaxViewHolder, PlaceOrderNewContract.TotalViewHolder {
    private val name: TextView = view.findViewById(R.id.tv_name)
    private val value: TextView = view.findViewById(R.id.tv_value)

    /**
     * Hides the quantity column and sets the label once per holder. The FREIGHT and TAX labels can
     * later be replaced by a shipping method name or a tax name.
     */
    init {
        view.findViewById<View>(R.id.tv_quantity).visibility = View.GONE
        name.setText(when (type) {
            OrderItemListPresenter.SUBTOTAL -> R.string.subtotal
            OrderItemListPresenter.COUPON -> R.string.coupon_discount
            OrderItemListPresenter.GIFT_CERTIFICATE -> R.string.gift_certificate
            OrderItemListPresenter.FREIGHT -> R.string.shipping
            OrderItemListPresenter.TAX -> R.string.tax
            else -> R.string.total
        })
    }

    override fun setSubTotal(subtotal: Double) = value.price(subtotal)
    override fun setNoSubTotalDefault() = setNoFreightDefault()
    /**
     * Discounts and gift certificates are shown negated, so a 5.0 discount is formatted as -5.0.
     */
    override fun setDiscount(discount: Double) = value.price(-discount)
    override fun setGiftCertificateAmount(amount: Double) = value.price(-amount)
    override fun setFreight(freight: Double) = value.price(freight)
    override fun setFreightDefault() = value.setText(R.string.free)
    override fun setShippingMethodText(printServiceShippingMethod: PrintServiceShippingMethod) {
        name.text = printServiceShippingMethod.name
    }
    override fun setTax(tax: Double) = value.price(tax)
    override fun setTaxName(taxName: String) {
        name.text = taxName
    }
    override fun setCountry(countryCurrency: String, orderIncludesTax: Boolean, taxName: String) {
        // The currency is the format argument for the label. orderIncludesTax is true when the
        // presenter is not showing tax as its own row.
        name.text = itemView.context.getString(if (orderIncludesTax) R.string.total_including_tax else R.string.total_currency, countryCurrency)
    }
    override fun setTotal(total: Double) = value.price(total)
    // Not priced yet
    override fun setNoFreightDefault() = value.setText(R.string.price_pending)
}

/** The shipping methods of the last quote; picking one prices the order again */
class ShippingOptionsHolder(view: View) : RecyclerView.ViewHolder(view), PlaceOrderNewContract.ShippingOptionInfoViewHolder {
    private val placeholder: View = view.findViewById(R.id.tv_placeholder)
    private val list: RecyclerView = view.findViewById(R.id.rv_shipping_methods)
    /**
     * Set by restoreUserInformation, and read when a method is picked.
     */
    private var order: PrinticularOrder? = null
    /**
     * A copy of ShippingOptionInfoState.availableShippingMethods taken at each restore; the nested
     * adapter reads only this list.
     */
    private val methods = ArrayList<PrintServiceShippingMethod>()

    init {
        // Each method's checked state comes from comparing it with
        // ShippingOptionInfoState.selectedShippingMethod by equality, so the radio buttons follow
        // the shared state rather than this holder.
        list.adapter = object : RecyclerView.Adapter<MethodHolder>() {
            override fun getItemCount() = methods.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                MethodHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shipping_method, parent, false))
            override fun onBindViewHolder(holder: MethodHolder, position: Int) {
                val method = methods[position]
                holder.setShippingModelDetails(method)
                holder.setSelected(method == ShippingOptionInfoState.selectedShippingMethod)
                holder.itemView.setOnClickListener { select(method) }
            }
        }
    }

    /**
     * The shared state is set first, then the order, then the rows are rebound so the radio moves,
     * and finally OrderItemInfoFragment is told to update. findFragment throws if the item view
     * has no hosting fragment.
     */
    private fun select(method: PrintServiceShippingMethod) {
        ShippingOptionInfoState.selectedShippingMethod = method
        order?.setShippingMethod(method)
        updateShippingOptionDisplay()
        FragmentManager.findFragment<OrderItemInfoFragment>(itemView).updateActivity()
    }

    /**
     * Clears the list before refilling it so a rebind never duplicates methods; a null shared list
     * leaves it empty.
     */
    override fun restoreUserInformation(order: PrinticularOrder) {
        this.order = order
        methods.clear()
        ShippingOptionInfoState.availableShippingMethods?.let { methods.addAll(it) }
    }

    override fun showShippingOptionsPlaceholder() {
        placeholder.visibility = View.VISIBLE
    }

    override fun hideShippingOptionsPlaceholder() {
        placeholder.visibility = View.GONE
    }

    override fun showShippingOptionsRecyclerView() {
        list.visibility = View.VISIBLE
    }

    override fun hideShippingOptionsRecyclerView() {
        list.visibility = View.GONE
    }

    /**
     * Rebinds every method row, which recomputes which one is checked.
     */
    override fun updateShippingOptionDisplay() {
        list.adapter?.notifyDataSetChanged()
    }
}

/** One shipping method: its name, description and price */
class MethodHolder(view: View) : RecyclerView.ViewHolder(view), PlaceOrderNewContract.ShippingMethodView {
    private val radio: RadioButton = view.findViewById(R.id.rb_method)
    private val value: TextView = view.findViewById(R.id.tv_value)

    override fun setShippingModelDetails(printServiceShippingMethod: PrintServiceShippingMethod) {
        // Shows the name and description on two lines; a null part is left out with no blank line.
        radio.text = listOfNotNull(printServiceShippingMethod.name, printServiceShippingMethod.description).joinToString("\n")
        // A method without a price shows 0.
        value.price(printServiceShippingMethod.price ?: 0.0)
    }

    override fun setSelected(selected: Boolean) {
        radio.isChecked = selected
    }
}
