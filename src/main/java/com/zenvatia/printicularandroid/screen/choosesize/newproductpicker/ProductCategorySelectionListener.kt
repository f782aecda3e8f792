/*
 * Callback for a category picked in a row; the position identifies that row's order item.
 */
package com.zenvatia.printicularandroid.screen.choosesize.newproductpicker

import com.galvaren.printicularsdk.model.jsonapi.ProductCategory

interface ProductCategorySelectionListener {
    fun onProductCategorySelected(category: ProductCategory, orderItemPosition: Int)
}
