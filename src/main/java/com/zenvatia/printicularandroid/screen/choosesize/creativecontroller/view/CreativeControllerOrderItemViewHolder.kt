/*
 * Binds one order item's row, which holds three nested lists: the sizes already chosen as line
 * items, the sizes that can still be added, and the product categories. Each setter builds a
 * presenter for one list from the order item and from print-service settings read through the
 * view's context. It then sets a new adapter wrapping that presenter on the matching RecyclerView.
 * The line-item and add-size lists share the order item and refresh each other, so picking a size
 * inserts a line item and removing a line item refreshes the sizes. The add-size and category
 * sections hide themselves when their presenter calls its no-items listener.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductCategory
import com.zenvatia.printicularandroid.databinding.ItemCreativeControllerViewHolderBinding
import com.zenvatia.printicularandroid.databinding.LayoutSeparatorBinding
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.FaceDetector
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter.LineItemListPresenter
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter.ProductCategoryListPresenter
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter.SizeListPresenter
import com.zenvatia.printicularandroid.ui.VerticalItemDecoration
import com.zenvatia.printicularandroid.util.GeneralUtils

class CreativeControllerOrderItemViewHolder(
    binding: ItemCreativeControllerViewHolderBinding
) : RecyclerView.ViewHolder(binding.root), CreativeControllerContract.OrderItemViewHolder {

    /**
     * The separators are layout bindings rather than views, so their visibility is switched
     * through their root view.
     */
    private val sizeSeparator: LayoutSeparatorBinding = binding.seperator1
    internal val lineItemRecyclerView: RecyclerView = binding.recyclerViewLineItems
    internal val addSizeRecyclerView: RecyclerView = binding.recyclerViewAddSize
    private val sizeTitle: TextView = binding.textViewSizeTitle
    private val productCategorySeparator: LayoutSeparatorBinding = binding.seperator2
    private val productCategoryTitle: TextView = binding.textViewProductCategoryTitle
    internal val productCategoryRecyclerView: RecyclerView = binding.recyclerViewProductCategories

    /**
     * The caller's removal callback is wrapped so that it also refreshes the add-size list. If
     * setAddSizeAdapter has not yet set an adapter on that list, the refresh is skipped.
     */
    override fun setUpLineItemAdapter(
        orderItem: OrderItem,
        resolutionCheckEnabled: Boolean,
        faceDetector: FaceDetector,
        autoCropEnabled: Boolean,
        onRemoveLineItemListener: (OrderItem, LineItem) -> Unit,
        onPreviewSelected: (OrderItem, LineItem) -> Unit,
        onCropSelected: (OrderItem, LineItem) -> Unit
    ) {
        // The print-service settings decide whether prices are shown, and the country settings are
        // looked up from the same context.
        val printServiceSettings = GeneralUtils.getPrintServiceSettings(itemView.context)
        val lineItemPresenter = LineItemListPresenter(
            orderItem = orderItem,
            resolutionCheckEnabled = resolutionCheckEnabled,
            displayPriceEnabled = printServiceSettings.displayPrice(),
            countrySettings = GeneralUtils.getCurrentCountry(itemView.context),
            faceDetector = faceDetector,
            autoCropEnabled = autoCropEnabled,
            onPreviewSelected = onPreviewSelected,
            onCropSelected = onCropSelected,
            onRemoveLineItemListener = { _, lineItem ->
                onRemoveLineItemListener(orderItem, lineItem)
                // A removed size can be offered again in the add-size list
                addSizeRecyclerView.adapter?.notifyDataSetChanged()
            }
        )

        // A new adapter is set on every bind, so a recycled holder never keeps the previous order
        // item's line items.
        lineItemRecyclerView.adapter = CreativeControllerLineItemAdapter(lineItemPresenter)
        // A rebound holder keeps the decoration it already has.
        if (lineItemRecyclerView.itemDecorationCount == 0) {
            lineItemRecyclerView.addItemDecoration(VerticalItemDecoration(itemView.context))
        }
    }

    /**
     * The scroll listener receives the order item and a y offset read from the line-item list
     * after a size is picked.
     */
    override fun setAddSizeAdapter(orderItem: OrderItem, products: List<Product>, scrollListener: (OrderItem, Int) -> Unit) {
        val printServiceSettings = GeneralUtils.getPrintServiceSettings(itemView.context)
        // Choosing a size moves it out of this list and into the line items. The new line item is
        // announced at the last index of orderItem.lineItems, so it must already be appended
        // there. If the list fails to load, its title, list and separator are hidden; a reused
        // holder shows them again first.
        addSizeRecyclerView.visibility = View.VISIBLE
        sizeTitle.visibility = View.VISIBLE
        sizeSeparator.root.visibility = View.VISIBLE
        val sizePresenter = SizeListPresenter(
            orderItem = orderItem,
            products = products,
            invalidCategoryIds = printServiceSettings.availableProductCategoryId,
            onProductSelectedListener = { position ->
                addSizeRecyclerView.adapter?.notifyItemRemoved(position)
                lineItemRecyclerView.adapter?.notifyItemInserted(orderItem.lineItems.size - 1)
                addSizeRecyclerView.post {
                    // This runs as a posted task after both notify calls have returned, so the
                    // line-item list can lay out the new row before its position is read. The
                    // offset stays 0 if the list has no children.
                    var lastItemYLocation = 0
                    // A missing layout manager yields -1 and an empty one yields 0, and both skip
                    // the lookup.
                    if ((lineItemRecyclerView.layoutManager?.childCount ?: -1) > 0) {
                        // Reads the y of the last attached child, relative to the list; with 3
                        // children attached this is child 2. Its Float value is truncated to an
                        // Int, and a null anywhere in the chain gives 0.
                        lastItemYLocation = lineItemRecyclerView.layoutManager?.getChildAt(((lineItemRecyclerView.layoutManager?.childCount
                            ?: 0) - 1))?.y?.toInt() ?: 0
                    }
                    // If nothing has been laid out yet, the caller receives 0 as the offset.
                    scrollListener(orderItem, lastItemYLocation)
                }
            },
            noItemsListener = {
                addSizeRecyclerView.visibility = View.GONE
                sizeTitle.visibility = View.GONE
                sizeSeparator.root.visibility = View.GONE
            }
        )

        // As with the line items, a new adapter replaces the previous one on each bind.
        addSizeRecyclerView.adapter = CreativeControllerSizeAdapter(sizePresenter)
    }

    /**
     * Holders are reused, and an earlier load failure may have hidden the title, list and
     * separator, so they are shown again before rebinding.
     */
    override fun setProductCategoryAdapter(orderItem: OrderItem, orderItemPosition: Int, products: List<Product>, onProductCategorySelected: (ProductCategory, Int) -> Unit) {
        productCategoryRecyclerView.visibility = View.VISIBLE
        productCategoryTitle.visibility = View.VISIBLE
        productCategorySeparator.root.visibility = View.VISIBLE

        // The selection callback is passed straight through. The no-items listener hides the
        // category section, which the next bind shows again.
        val productCategoryPresenter = ProductCategoryListPresenter(
            orderItem = orderItem,
            orderItemPosition = orderItemPosition,
            products = products,
            onProductCategorySelected = { productCategory, position ->
                onProductCategorySelected(productCategory, position)
            },
            noItemsListener = {
                productCategoryRecyclerView.visibility = View.GONE
                productCategoryTitle.visibility = View.GONE
                productCategorySeparator.root.visibility = View.GONE
            },
            categoryIds = GeneralUtils.getPrintServiceSettings(itemView.context).availableProductCategoryId
        )

        productCategoryRecyclerView.adapter = CreativeControllerProductCategoryAdapter(productCategoryPresenter)
    }
}
