/*
 * Binds each order item of the order to one row, showing its photo, an optional low-resolution
 * warning, a nested size list and a category strip. The size used for a row comes from
 * selectedProducts. When no size is stored there, it falls back to the product of the item's first
 * line item, then to the first product in the list. A tap in the nested NewSizeRvAdapter reports
 * back through SizeSelectionListener, which stores the new size and rebinds the row, so the photo,
 * warning and edit target follow it. Photo taps, edit, "more" and category picks go to the
 * listeners passed in.
 */
package com.zenvatia.printicularandroid.screen.choosesize.newproductpicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.databinding.ItemPhotoBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.screen.choosesize.PhotoListener
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter.ProductCategoryListPresenter
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view.CreativeControllerProductCategoryAdapter
import com.zenvatia.printicularandroid.screen.productselection.view.ProductSelectionActivity
import com.zenvatia.printicularandroid.util.FirebaseSettings
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.ImageSizeCalculator

/**
 * The classic cart list: one row per order item with its photo, its sizes and copies, an edit
 * action for the selected size, "more" (the single-item picker) and the product categories.
 */
class NewPhotoRvAdapter(
    private val printicularOrder: PrinticularOrder,
    private val context: Context,
    private val products: MutableList<Product>,
    private val photoListener: PhotoListener,
    private val tracker: AnalyticsTracker,
    private val categoryListener: ProductCategorySelectionListener
) : RecyclerView.Adapter<NewPhotoRvAdapter.PhotoHolder>() {

    /**
     * The size chosen for each order item. As a HashMap, its lookups depend on OrderItem's equals
     * and hashCode.
     */
    private val selectedProducts = HashMap<OrderItem, Product>()
    /**
     * Being a set, it counts an item once however often the row is rebound. Items are only ever
     * added, so an item stays counted after a later size clears its warning.
     */
    private val lowResWarnings = HashSet<OrderItem>()

    /** Order items shown with a low-resolution warning so far, each counted once. */
    val numberOfLowResWarningsShown: Int
        get() = lowResWarnings.size

    /**
     * Presets the size a row shows. No notify call is made here, so the row picks it up on its
     * next bind.
     */
    fun setSelectedProductForOrderItem(orderItem: OrderItem, product: Product) {
        selectedProducts[orderItem] = product
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PhotoHolder(ItemPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = printicularOrder.orderItems.size

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        val orderItem = printicularOrder.orderItems[position]
        val binding = holder.binding
        // With no stored size, no line items and an empty product list, the row is left without
        // being bound.
        val selected = selectedProducts[orderItem] ?: orderItem.lineItems.firstOrNull()?.product ?: products.firstOrNull() ?: return
        val photo = orderItem.getPhoto(selected)
        GlideApp.with(binding.imageViewPhoto).load(photo.uri).centerCrop().into(binding.imageViewPhoto)
        binding.imageViewPhoto.setOnClickListener { photoListener.viewPhoto(orderItem) }
        // The warning needs both the remote setting and a photo, as returned for the chosen size,
        // that is too small for that product.
        val lowRes = FirebaseSettings.isLowResWarningEnabled(context) &&
            !ImageSizeCalculator().isPhotoLargeEnoughForProduct(photo, selected, null)
        if (lowRes) lowResWarnings.add(orderItem)
        binding.textViewWarning.visibility = if (lowRes) View.VISIBLE else View.GONE
        binding.buttonEdit.setOnClickListener {
            // Edit works on the line item for the chosen size and creates one first if the item
            // lacks it. editPhoto receives that line item's index in lineItems.
            val lineItem = OrderHelper.gatherLineItem(orderItem, selected) ?: OrderHelper.addNewLineItem(orderItem, selected)
            photoListener.editPhoto(orderItem, orderItem.lineItems.indexOf(lineItem))
        }
        binding.buttonMore.setOnClickListener {
            photoListener.onShowMoreSelected(orderItem, mapOf(ProductSelectionActivity.KEY_MAIN_IMAGE to binding.imageViewPhoto))
        }
        binding.recyclerViewSizes.adapter = NewSizeRvAdapter(printicularOrder.printService, orderItem, true,
            FirebaseSettings.enableDesignerPrintProductSetting(context), products,
            printicularOrder.printService.printQuantityLimitPerLineItem, photoListener,
            object : SizeSelectionListener {
                override fun onSizeSelected(product: Product) {
                    selectedProducts[orderItem] = product
                    // The position is looked up again instead of reusing the bound one, because
                    // the item may have moved since this bind.
                    notifyItemChanged(printicularOrder.orderItems.indexOf(orderItem))
                }
            }, selected, tracker)
        // The row position is passed along so that the category listener can tell which order item
        // the pick belongs to.
        binding.recyclerViewCategories.adapter = CreativeControllerProductCategoryAdapter(ProductCategoryListPresenter(
            orderItem, position, products, { category, index -> categoryListener.onProductCategorySelected(category, index) },
            {}, GeneralUtils.getPrintServiceSettings(context).availableProductCategoryId))
    }

    class PhotoHolder(val binding: ItemPhotoBinding) : RecyclerView.ViewHolder(binding.root)
}
