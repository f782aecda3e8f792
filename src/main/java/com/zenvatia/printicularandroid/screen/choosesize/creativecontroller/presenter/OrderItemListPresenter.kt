/*
 * Binds one row per order item, giving each row's view holder the item, the feature flags and the
 * callbacks it needs to build its nested line-item, add-size and product-category adapters. Which
 * products those nested adapters receive depends on the item's kind, and the same filtered list
 * feeds both the size and category adapters.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductCategory
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.FaceDetector
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract
import com.zenvatia.printicularandroid.util.ProductUtils

class OrderItemListPresenter(private val orderItems: List<OrderItem>,
                             private val products: List<Product>,
                             private val resolutionCheckEnabled: Boolean,
                             private val autoCropEnabled: Boolean,
                             private val enableArtPrints: Boolean,
                             private val onProductCategorySelectedListener: ((productCategory: ProductCategory, position: Int) -> Unit),
                             private val scrollListener: ((orderItem: OrderItem, position: Int) -> Unit),
                             private val onLineItemRemovalListener: ((orderItem: OrderItem, lineItem: LineItem) -> Unit),
                             private val onPreviewSelected: ((orderItem: OrderItem, lineItem: LineItem) -> Unit),
                             private val onCropSelected: ((orderItem: OrderItem, lineItem: LineItem) -> Unit)) : CreativeControllerContract.OrderItemListPresenter {

    /**
     * Looks up the order item by adapter position, so position must lie in 0 until getItemCount().
     */
    override fun bindView(viewHolder: CreativeControllerContract.OrderItemViewHolder, position: Int) {
        val orderItem = orderItems.get(position)
        // A new FaceDetector is created on every bind and passed to the line-item adapter with the
        // resolution and auto-crop flags.
        viewHolder.setUpLineItemAdapter(orderItem, resolutionCheckEnabled, FaceDetector(), autoCropEnabled, onLineItemRemovalListener, onPreviewSelected, onCropSelected)
        // Branches are tested in order, so an item that is both a designer print and a product
        // order item gets designer print products. Product order items otherwise get an empty
        // list.
        val products = if (orderItem.isDesignerPrint()) {
            // The cast requires a designer print item's photo to be a DesignerPrintsPhoto, or it
            // throws ClassCastException.
            ProductUtils.getDesignerPrintProducts(this.products, orderItem.photo as DesignerPrintsPhoto, enableArtPrints)
        } else if (orderItem.isProductOrderItem()) {
            emptyList<Product>()
        } else {
            ProductUtils.getNonArtPrintProducts(this.products)
        }
        viewHolder.setAddSizeAdapter(orderItem, products, scrollListener)
        viewHolder.setProductCategoryAdapter(orderItem, orderItems.indexOf(orderItem), products, onProductCategorySelectedListener)
    }

    override fun getItemCount(): Int {
        return orderItems.size
    }

}
