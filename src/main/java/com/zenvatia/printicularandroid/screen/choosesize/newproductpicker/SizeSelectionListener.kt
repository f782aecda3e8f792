/*
 * Callback fired when a size becomes the selected one in a size list.
 */
package com.zenvatia.printicularandroid.screen.choosesize.newproductpicker

import com.galvaren.printicularsdk.model.jsonapi.Product

interface SizeSelectionListener {
    fun onSizeSelected(product: Product)
}
