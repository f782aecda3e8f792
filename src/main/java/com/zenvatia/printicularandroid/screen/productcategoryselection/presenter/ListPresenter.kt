/*
 * Binds each row of the category product list with its name, the country price with the currency
 * symbol, a thumbnail image, and whether it is the selected row. A tap records the tapped product
 * as selected and passes it to the OnProductSelectedListener.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection.presenter

import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.screen.productcategoryselection.OnProductSelectedListener
import com.zenvatia.printicularandroid.screen.productcategoryselection.ProductCategorySelectionContract
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import java.util.Currency

/** The category's products with their prices; the first one starts selected, as in the Presenter. */
class ListPresenter(
    private val products: List<Product>,
    private val countrySettings: CountrySettings,
    private val printService: PrintService,
    private val listener: OnProductSelectedListener
) : ProductCategorySelectionContract.ListPresenter {

    /**
     * An index into products that starts at 0, the first product.
     */
    private var selectedIndex = 0

    override fun getItemCount() = products.size

    override fun bindProductView(holder: ProductCategorySelectionContract.ProductView, position: Int) {
        val product = products[position]
        holder.setProductName(product.shortDescription)
        // A product without a country price shows 0.
        holder.setProductPrice(PrintServiceUtils.getPrintServicePrice(countrySettings, product) ?: 0.0, currencySymbol(countrySettings))
        // Prefers an image marked as a mobile thumbnail, then the first image, and otherwise null.
        holder.setProductImage(product.productImages?.firstOrNull { it.productImageMetaData?.mobileMetaData?.isThumbnail == true }
            ?: product.productImages?.firstOrNull())
        holder.setSelected(position == selectedIndex)
        holder.setOnClickListener {
            // Finds the product again by equality, so among equal products indexOf returns the
            // first match.
            selectedIndex = products.indexOf(product)
            listener.onProductSelected(product)
        }
    }
}

/**
 * Looks up the configured currency code with java.util.Currency. The symbol follows the default
 * locale, and an unknown code makes getInstance throw IllegalArgumentException.
 */
internal fun currencySymbol(country: CountrySettings): String = Currency.getInstance(country.currencySettings.currency).symbol
