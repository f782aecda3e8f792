/*
 * Builds the rows of the order summary list and gives each one a price. The adapter calls
 * itemCount and getViewType with its line items. summaryRows picks the summary rows that follow
 * the items, in a fixed order that ends with TOTAL, based on the current order, the print
 * service's fulfillment type and the country's price settings. The Order passed in, or set later
 * through setOrderValue, is the priced quote. While it is null, the subtotal and pickup totals
 * come from the cart through OrderUtils, and freight, tax and delivery totals show as not priced.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import com.galvaren.printicularsdk.model.jsonapi.Order
import com.galvaren.printicularsdk.model.jsonapi.PrintServiceShippingMethod
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.model.LineItemRepresentation
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.settings.CurrencySettings
import com.zenvatia.printicularandroid.util.OrderUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils

/**
 * Presenter for the order summary rows: the line items, then subtotal, coupon, shipping options,
 * freight, tax and total, priced from the last quote or estimated from the cart until one exists
 */
class OrderItemListPresenter(
    private val printicularOrder: PrinticularOrder,
    private val isDisplayTax: Boolean?,
    private var order: Order?,
    private val currentCountry: CountrySettings,
    private val currencySettings: CurrencySettings,
    hasShippingOptions: Boolean
) : PlaceOrderNewContract.LineItemListPresenter {

    /**
     * Set only through setPrintServiceShippingMethod; when it is non-null, its name replaces the
     * freight row's label.
     */
    private var shippingMethod: PrintServiceShippingMethod? = null
    /**
     * Zero shows the placeholder instead of the shipping method list.
     */
    private var numberOfShippingMethods = 0

    /**
     * Read fresh on every access, so a change to printicularOrder's print service changes the rows
     * the next time they are counted; a null print service counts as not delivery.
     */
    override val isDelivery get() = printicularOrder.printService?.fulfillmentType == FulfillmentType.DELIVERY
    override val isShippingOptionsAvailable = hasShippingOptions

    // The SDK order carries no gift certificate
    override fun hasGiftCertificate() = false

    /**
     * A null order or a null discount counts as no discount, so the coupon row stays out until a
     * quote carries a positive discount.
     */
    override fun hasDiscount() = (order?.discountTotal ?: 0.0) > 0.0

    override fun shouldShowTax() = isDisplayTax

    /**
     * isDisplayTax may be null, which counts as false here. Example: a pickup order with no
     * discount and no tax display shows no subtotal, while a delivery order shows one unless the
     * country hides prices.
     */
    override fun shouldShowSubtotal() = !showOnlyFinalPriceCharacteristics() && (hasDiscount() || isDelivery || shouldShowTax() == true)

    override fun showOnlyFinalPriceCharacteristics() = !currentCountry.printServiceSettings.displayPrice()

    /**
     * Prefers the product's price entry for the selected store whose currency matches the
     * configured currency, ignoring case. Otherwise it falls back to the print service price for
     * the country, which can still be null.
     */
    override fun getProductPrice(product: Product, selectedStore: Store): Double? =
        product.prices?.firstOrNull { it.storeId == selectedStore.id && it.currency.equals(currencySettings.currency, true) }?.price
            ?: PrintServiceUtils.getPrintServicePrice(currentCountry, product)

    /**
     * Rows read order only when they are bound, so new figures appear once the list rebinds; the
     * coupon row also appears or disappears with the new discount.
     */
    override fun setOrderValue(order: Order?) {
        this.order = order
    }

    override fun setPrintServiceShippingMethod(printServiceShippingMethod: PrintServiceShippingMethod?, numberOfShippingMethods: Int) {
        shippingMethod = printServiceShippingMethod
        this.numberOfShippingMethods = numberOfShippingMethods
    }

    /**
     * Recomputed on every call, so the row count and the view types follow the state at the time
     * of each call. Example: a delivery order with shipping options, a discount and tax shown
     * gives SUBTOTAL, COUPON, SHIPPING_OPTIONS, FREIGHT, TAX, TOTAL. GIFT_CERTIFICATE never
     * appears, because hasGiftCertificate returns false.
     */
    private fun summaryRows() = listOfNotNull(
        SUBTOTAL.takeIf { shouldShowSubtotal() },
        COUPON.takeIf { hasDiscount() },
        GIFT_CERTIFICATE.takeIf { hasGiftCertificate() },
        SHIPPING_OPTIONS.takeIf { isDelivery && isShippingOptionsAvailable },
        FREIGHT.takeIf { isDelivery },
        TAX.takeIf { shouldShowTax() == true },
        TOTAL
    )

    override fun itemCount(lineItems: List<LineItemRepresentation>) = lineItems.size + summaryRows().size

    /**
     * Example: with 3 line items and rows SUBTOTAL, FREIGHT, TOTAL, position 4 maps to index 1 of
     * the summary rows, which is FREIGHT.
     */
    override fun getViewType(lineItems: List<LineItemRepresentation>, position: Int) =
        if (position < lineItems.size) LINE_ITEM else summaryRows()[position - lineItems.size]

    override fun bindToView(holder: PlaceOrderNewContract.LineItemViewHolder, lineItem: LineItemRepresentation) {
        val store = printicularOrder.store
        // A quoted unit price comes first. Without one, the store price is used when a store is
        // chosen, and the country price otherwise.
        val price = lineItem.price
            ?: (if (store != null) getProductPrice(lineItem.product, store) else PrintServiceUtils.getPrintServicePrice(currentCountry, lineItem.product))
        // The line amount is the unit price times the quantity, so 2.50 × 4 gives 10.0; a product
        // with no price shows 0.
        holder.bindView(lineItem.quantity, lineItem.product.shortDescription ?: "", (price ?: 0.0) * lineItem.quantity)
    }

    override fun bindToView(holder: PlaceOrderNewContract.SubTotalViewHolder) {
        // Uses the quoted subtotal when there is one, and the cart total for the country
        // otherwise.
        holder.setSubTotal(order?.subTotal ?: OrderUtils.getTotal(currentCountry, printicularOrder))
    }

    override fun bindToView(holder: PlaceOrderNewContract.CouponViewHolder) = holder.setDiscount(order?.discountTotal ?: 0.0)

    override fun bindToView(holder: PlaceOrderNewContract.GiftCertificateViewHolder) = holder.setGiftCertificateAmount(0.0)

    override fun bindToView(holder: PlaceOrderNewContract.ShippingOptionInfoViewHolder) {
        // The holder receives the order first, so that a method picked later can be stored on it.
        holder.restoreUserInformation(printicularOrder)
        if (numberOfShippingMethods > 0) {
            holder.hideShippingOptionsPlaceholder()
            holder.showShippingOptionsRecyclerView()
            holder.updateShippingOptionDisplay()
        } else {
            holder.showShippingOptionsPlaceholder()
            holder.hideShippingOptionsRecyclerView()
        }
    }

    override fun bindToView(holder: PlaceOrderNewContract.FreightViewHolder) {
        val freight = order?.freightTotal
        // A null freight means not priced yet, and exactly 0.0 shows as free.
        when {
            freight == null -> holder.setNoFreightDefault()
            freight == 0.0 -> holder.setFreightDefault()
            else -> holder.setFreight(freight)
        }
        shippingMethod?.let { holder.setShippingMethodText(it) }
    }

    override fun bindToView(holder: PlaceOrderNewContract.TaxViewHolder) {
        // With no quoted tax, the row shows the not-priced text and returns before setting a name
        // or an amount.
        val tax = order?.taxTotal ?: return holder.setNoFreightDefault()
        order?.taxName?.let { holder.setTaxName(it) }
        holder.setTax(tax)
    }

    // A delivery total is only known once the quote has priced the freight
    override fun bindToView(holder: PlaceOrderNewContract.TotalViewHolder) {
        // The second argument is true when tax is not shown as its own row; a missing tax name is
        // passed as an empty string.
        holder.setCountry(currencySettings.currency, shouldShowTax() != true, order?.taxName ?: "")
        // A quoted total comes first. A pickup order falls back to the cart total, while a
        // delivery order without a quote has no total.
        val total = order?.total ?: if (isDelivery) null else OrderUtils.getTotal(currentCountry, printicularOrder)
        if (total == null) holder.setNoFreightDefault() else holder.setTotal(total)
    }

    /**
     * View type codes: 0 for line items and 1 to 7 for summary rows. The adapter and
     * SummaryRowHolder switch on these same constants.
     */
    companion object {
        const val LINE_ITEM = 0
        const val SUBTOTAL = 1
        const val COUPON = 2
        const val GIFT_CERTIFICATE = 3
        const val SHIPPING_OPTIONS = 4
        const val FREIGHT = 5
        const val TAX = 6
        const val TOTAL = 7
    }
}
