/*
 * Feeds the product row of the design sheet. Each row shows the product's short description, its
 * print-service price for the country (0.0 when no price is found) and whether its position is the
 * selected index. A tap stores the row's position as the selected index and passes the product to
 * the product-selected listener. The index starts at 0, so the first product shows as selected
 * before any tap.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.presenter

import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.screen.productcategoryselection.OnProductSelectedListener
import com.zenvatia.printicularandroid.screen.productcategoryselection.presenter.currencySymbol
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.util.PrintServiceUtils

/** The products of the design sheet's category with their prices; the first one starts selected. */
class ProductListPresenter(
    private val products: List<Product>,
    private val country: CountrySettings,
    private val printService: PrintService,
    private val productSelectedListener: OnProductSelectedListener
) : ProductDesignSelectionContract.ProductListPresenter {

    /**
     * Changed only by a tap; any row bound later compares its position against it.
     */
    private var selectedIndex = 0

    override fun getItemCount() = products.size

    override fun bindProductView(holder: ProductDesignSelectionContract.ProductView, position: Int) {
        val product = products[position]
        holder.setProductName(product.shortDescription)
        // A missing price is shown as 0.0 rather than left blank.
        holder.setProductPrice(PrintServiceUtils.getPrintServicePrice(country, product) ?: 0.0, currencySymbol(country))
        holder.setSelected(position == selectedIndex)
        holder.setOnClickListener {
            selectedIndex = position
            productSelectedListener.onProductSelected(product)
        }
    }
}
