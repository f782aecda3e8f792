/*
 * Callbacks a cart row sends to its screen: remove, edit a line item by position, view, show more
 * with views keyed by strings, and report an added product.
 */
package com.zenvatia.printicularandroid.screen.choosesize

import android.view.View
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.model.OrderItem

/** Actions a cart row asks of its screen. */
interface PhotoListener {
    fun confirmPhotoRemove(orderItem: OrderItem)
    fun editPhoto(orderItem: OrderItem, lineItemPosition: Int)
    fun viewPhoto(orderItem: OrderItem)
    fun onShowMoreSelected(orderItem: OrderItem, viewPairs: Map<String, View>)
    fun onProductAdded(orderItem: OrderItem, addedProduct: Product)
}
