/*
 * Lists the sizes one order item can take, and each row shows the name, price and copy count and
 * wires select, plus and minus. Copy counts are read from and written to the item's line items
 * through OrderHelper; the only local state is selectedProduct. Selecting reports the size through
 * SizeSelectionListener. Plus and minus edit the order item in place, tell photoListener when a
 * size is added or the last copy would go, and rebind the affected row.
 */
package com.zenvatia.printicularandroid.screen.choosesize.newproductpicker

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.databinding.ItemSizeBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.screen.choosesize.PhotoListener
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.ProductUtils

/**
 * The sizes one order item can be printed in, each with its copies: a tap selects the size, plus
 * adds a copy (the first one adds the size to the item), minus removes one (the last copy of the
 * item's last size asks to remove the photo).
 */
class NewSizeRvAdapter(
    private val printService: PrintService,
    private val orderItem: OrderItem,
    private val showPrices: Boolean,
    enableDesignerPrintProductSetting: Boolean,
    products: List<Product>,
    private val printQuantityLimitPerLineItem: Int?,
    private val photoListener: PhotoListener,
    private val sizeSelectionListener: SizeSelectionListener,
    private var selectedProduct: Product,
    private val tracker: AnalyticsTracker
) : RecyclerView.Adapter<NewSizeRvAdapter.SizeHolder>() {

    /**
     * Designer prints list the designer products for their photo. Product order items list only
     * the products already on their line items. Every other item lists the products that are not
     * art prints.
     */
    private val products: List<Product> = when {
        orderItem.isDesignerPrint -> ProductUtils.getDesignerPrintProducts(products, orderItem.photo as DesignerPrintsPhoto, enableDesignerPrintProductSetting)
        orderItem.isProductOrderItem -> orderItem.lineItems.mapNotNull { it.product }
        else -> ProductUtils.getNonArtPrintProducts(products)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SizeHolder(ItemSizeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: SizeHolder, position: Int) {
        val product = products[position]
        val binding = holder.binding
        // 0 when the item has no line item for this size.
        val quantity = OrderHelper.gatherLineItem(orderItem, product)?.quantity ?: 0
        binding.textViewSizeName.text = product.shortDescription
        // Rows are matched to the selection by id, so a different Product instance with the same
        // id still shows as selected.
        binding.textViewSizeName.typeface = if (product.id == selectedProduct.id) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        binding.root.isSelected = product.id == selectedProduct.id
        binding.textViewPrice.visibility = if (showPrices) View.VISIBLE else View.GONE
        // A missing price is formatted as 0.0.
        binding.textViewPrice.text = GeneralUtils.getPriceString(binding.root.context, PrintServiceUtils.getPrice(binding.root.context, printService, product, null) ?: 0.0)
        binding.tvQuantity.text = quantity.toString()
        binding.root.setOnClickListener { select(product) }
        binding.ibPlus.setOnClickListener { changeQuantity(product, 1) }
        binding.ibMinus.setOnClickListener { changeQuantity(product, -1) }
    }

    private fun select(product: Product) {
        // Uses indexOfFirst by id because selectedProduct need not be the same instance as the
        // list entry. It gives -1 when the old selection is not in this list.
        val old = products.indexOfFirst { it.id == selectedProduct.id }
        selectedProduct = product
        notifyItemChanged(old)
        notifyItemChanged(products.indexOf(product))
        sizeSelectionListener.onSizeSelected(product)
    }

    /**
     * Example with a limit of 5: plus at 5 copies does nothing. Minus at 1 copy, when another size
     * exists, drops this size's line item. Minus at 1 copy of the only size asks to remove the
     * photo and leaves the order as it is.
     */
    private fun changeQuantity(product: Product, delta: Int) {
        val lineItem = OrderHelper.gatherLineItem(orderItem, product)
        if (lineItem == null) {
            // Minus on a size the item does not have yet is ignored.
            if (delta < 0) return
            OrderHelper.addNewLineItem(orderItem, product)
            tracker.logEvent("ORDER", "size_added", product.shortDescription, 1)
            photoListener.onProductAdded(orderItem, product)
        } else if (delta > 0) {
            // A null limit or a limit of 0 means there is no cap.
            val limit = printQuantityLimitPerLineItem ?: 0
            if (limit > 0 && lineItem.quantity >= limit) return
            lineItem.quantity++
        } else if (lineItem.quantity > 1) {
            lineItem.quantity--
        } else if (orderItem.lineItems.size > 1) {
            orderItem.lineItems.remove(lineItem)
        } else {
            photoListener.confirmPhotoRemove(orderItem)
            // No row changed here, so nothing is rebound; the removal is left to the listener.
            return
        }
        notifyItemChanged(products.indexOf(product))
    }

    class SizeHolder(val binding: ItemSizeBinding) : RecyclerView.ViewHolder(binding.root)
}
