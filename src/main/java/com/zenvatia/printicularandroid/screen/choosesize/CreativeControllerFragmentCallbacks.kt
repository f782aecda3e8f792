package com.zenvatia.printicularandroid.screen.choosesize

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.model.OrderItem

/** What a product bottom sheet reports back to the cart. */
interface CreativeControllerFragmentCallbacks {
    fun onProductAdded(orderItem: OrderItem, product: Product)
    fun onCancel()
}
