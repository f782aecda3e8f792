/*
 * Lists the products an order item can still take as a new size, and adds a line item when one is
 * clicked. The list is built at construction and rebuilt only by addProduct. A click removes the
 * product from the list locally and then reports the index the product held.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

class SizeListPresenter(private val orderItem: OrderItem,
                        private val products: List<Product>,
                        private val invalidCategoryIds: List<Int>,
                        private val onProductSelectedListener: ((position: Int) -> Unit),
                        private val noItemsListener: (() -> Unit)) : CreativeControllerContract.SizeListPresenter {

    private var validProducts: MutableList<Product> = calculateValidProducts(orderItem, products)

    override fun bindView(viewHolder: CreativeControllerContract.SizeView, position: Int) {
        val product = validProducts.get(position)
        viewHolder.setName(product)
        viewHolder.setOnClickListener {
            // The index is read before removal, so the listener gets the position the product had
            // while it was still listed.
            val position = validProducts.indexOf(product)
            validProducts.remove(product)
            if (OrderHelper.gatherLineItem(orderItem, product) == null) {
                OrderHelper.addNewLineItem(orderItem, product)
            }
            onProductSelectedListener(position)
        }
    }

    override fun getItemCount(): Int {
        val size = validProducts.size
        if (size == 0) {
            noItemsListener()
        }
        return size
    }

    /**
     * Rebuilds the whole list from the order item's current line items and returns the product's
     * new index, or -1 when the product is still excluded.
     */
    override fun addProduct(product: Product) : Int {
        validProducts = calculateValidProducts(orderItem, products)
        return validProducts.indexOf(product)
    }

    /**
     * Drops three groups of products: those in the listed fixed category ids, those already on any
     * line item regardless of quantity, and those whose categoryId is in invalidCategoryIds.
     */
    private fun calculateValidProducts(orderItem: OrderItem, products: List<Product>) : MutableList<Product> {
        val finalProducts = products.filter {
            when (it.category.id.toInt()) {
                2, 3, 5, 15, 22, 25, 27, 47, 10, 11, 18, 19 -> false
                else -> true
            }
        }

        val finalProductList = ArrayList<Product>(finalProducts)

        val candidateExclusions = mutableListOf<Product>()
        for (lineItem in orderItem.lineItems) {
            if (finalProductList.contains(lineItem.product)) {
                candidateExclusions.add(lineItem.product)
            }
        }

        finalProductList.forEach {
            if (invalidCategoryIds.contains(it.categoryId)) {
                candidateExclusions.add(it)
            }
        }

        finalProductList.removeAll(candidateExclusions)

        return finalProductList
    }

}
