/*
 * Callback that receives the product a buyer taps in the category product list.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection

import com.galvaren.printicularsdk.model.jsonapi.Product

interface OnProductSelectedListener {
    fun onProductSelected(product: Product)
}
