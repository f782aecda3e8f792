/*
 * Defines the contracts between the category sheet's view, its main presenter, and the product
 * list's presenter and rows. The Presenter is attached and detached through subscribe and
 * unsubscribe. While attached, it drives the View with quantity, size, frame and image updates,
 * and hands back the order item and product through finishView. ListPresenter binds each
 * ProductView by position and gives it a tap callback.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductCategory
import com.galvaren.printicularsdk.model.jsonapi.ProductImage
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.CreativeControllerFragmentCallbacks
import java.io.File

/** The category sheet: pick a product of one category, place the photo, set the quantity, add it. */
interface ProductCategorySelectionContract {

    interface View {
        fun setCallbacks(callbacksCreativeController: CreativeControllerFragmentCallbacks)
        fun updateQuantityTextView(quantity: Int)
        fun setViewSize(product: Product, isPhotoPortrait: Boolean)
        fun setImageFrame(productImage: ProductImage)
        fun setImage(photo: Photo)
        fun setUpProductSelector()
        fun showProductCategoryInformation(productCategory: ProductCategory)
        fun onProductChange(product: Product)
        fun saveThumbnail(lineItem: LineItem)
        fun finishView(orderItem: OrderItem, product: Product)
        fun showCanvasOverlay()
        fun hideCanvasOverlay()
        fun showFrame()
        fun hideFrame()
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun updateView()
        fun addToCart()
        fun setSelectedProduct(product: Product)
        fun incrementQuantity()
        fun decrementQuantity()
        fun assignSvgToLineItem(lineItem: LineItem, matrix: FloatArray, drawableWidth: Int, drawableHeight: Int, viewWidth: Int, viewHeight: Int)
        fun generatePreviewPhoto(preview: File)
        fun getWrap(imageViewWidth: Int, imageViewHeight: Int): Int
        fun getProducts(): List<Product>
    }

    interface ListPresenter {
        fun bindProductView(holder: ProductView, position: Int)
        fun getItemCount(): Int
    }

    interface ProductView {
        fun setProductName(productName: String)
        /**
         * The price and currency symbol arrive separately; ListPresenter passes the symbol from
         * currencySymbol.
         */
        fun setProductPrice(productPrice: Double, currencySymbol: String)
        fun setSelected(isSelected: Boolean)
        fun setProductImage(productImage: ProductImage?)
        /**
         * The row passes its tap to the presenter as a plain callback, so the presenter decides
         * what selection means.
         */
        fun setOnClickListener(action: () -> Unit)
    }
}
