/*
 * Defines the contract for a screen where the user picks a product and a design for a photo.
 * Presenter drives View and exposes the current product, design, quantity and cart actions.
 * DesignListPresenter and ProductListPresenter size their lists and bind each position into a
 * DesignView or a ProductView. Two members are suspend functions, so design loading runs inside
 * coroutines.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductImage
import com.galvaren.printicularsdk.model.jsonapi.ProductImageFrame
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.CreativeControllerFragmentCallbacks
import java.io.File

interface ProductDesignSelectionContract {

  /**
   * The View it drives arrives through subscribe, and unsubscribe takes no arguments, so the
   * presenter must hold that reference between the two calls.
   */
  interface Presenter {
    fun subscribe(view: View)
    fun unsubscribe()
    fun createViews()
    fun updateViews()
    fun hasLoadedDesigns(): Boolean
    /**
     * The drawable and view sizes are passed separately from the matrix.
     */
    fun assignSvgToLineItem(lineItem: LineItem, matrix: FloatArray, drawableWidth: Int, drawableHeight: Int, viewWidth: Int, viewHeight: Int)
    fun generatePreviewPhoto(file: File)
    /**
     * Both arguments and the result are nullable, so callers must handle a design or product with
     * no matching variant.
     */
    fun getVariantFromProductAndTemplate(productTemplate: ProductTemplate?, product: Product?): ProductTemplateVariant?
    val products: List<Product>
    var selectedProduct: Product
    var selectedDesign: ProductTemplate?
    val categoryId: Int
    /**
     * Passed on to View.setUpDesignSelector and DesignListPresenter.getValidTemplates, where it
     * can change which templates count as valid.
     */
    val isDesignerPrint: Boolean
    fun decrementQuantity()
    fun incrementQuantity()
    fun addToCart()
    /**
     * Declared suspend, so it can only be called from a coroutine or another suspend function.
     */
    suspend fun getDesigns()
  }

  /**
   * setFrame and setViewSize are overloaded: they accept a product image or frame, a template with
   * its product, or a product with an orientation flag.
   */
  interface View {
    fun setTitle(title: String)
    fun setUpProductSelector()
    fun setUpDesignSelector(photo: Photo, isDesignerPrint: Boolean, templates: List<ProductTemplate>, product: Product)
    fun setUpLoadingDesignSelector()
    fun onProductChange(product: Product)
    fun onDesignChange(productTemplate: ProductTemplate?, product: Product?)
    /**
     * Paired show and hide calls below toggle the shadow, design list, design title, retry and
     * no-designs views one at a time.
     */
    fun cancel()
    fun saveThumbnail(lineItem: LineItem)
    fun setFrame(productImage: ProductImage?)
    fun setFrame(template: ProductTemplate?, product: Product?)
    fun updateQuantityTextView(quantity: Int)
    fun setImage(photo: Photo)
    fun setViewSize(productImageFrame: ProductImageFrame)
    fun setViewSize(productTemplate: ProductTemplate, product: Product)
    fun setViewSize(product: Product, isVertical: Boolean)
    fun setProductAdapterTitle(categoryName: String)
    fun setCallbacks(callbacksCreativeController: CreativeControllerFragmentCallbacks)
    fun finishView(orderItem: OrderItem, product: Product)
    fun updateDesignView(product: Product)
    fun setPagingListener()
    fun hideShadowView()
    fun showShadowView()
    fun showDesignRecyclerView()
    fun hideDesignRecyclerView()
    fun showDesignTitle()
    fun hideDesignTitle()
    fun showRetryDesignView()
    fun hideRetryDesignView()
    fun showNoDesignsView()
    fun hideNoDesignsView()
  }

  /**
   * getItemCount and bindDesignView both take a loading flag, so the list can be sized and bound
   * differently while designs are still arriving; canPage tells the caller whether getDesignsPaged
   * is worth calling.
   */
  interface DesignListPresenter {
    fun getValidTemplates(isDesignerPrint: Boolean, templates: List<ProductTemplate?>): List<ProductTemplate?>
    fun getItemCount(isLoading: Boolean): Int
    /**
     * The loading flag lets a holder be given setLoadingThumbnail and setLoadingViewSize instead
     * of a real template.
     */
    fun bindDesignView(holder: DesignView, position: Int, loading: Boolean)
    suspend fun getDesignsPaged()
    fun canPage(): Boolean
    fun getCurrentValidTemplates(): List<ProductTemplate?>
    fun setValidTemplates(templates: List<ProductTemplate?>)
    fun getSelectedDesign(): ProductTemplate?
    fun setSelectedProduct(product: Product, selectedDesign: ProductTemplate?): Boolean
  }

  /**
   * Mirrors DesignListPresenter for the product list, without any loading or paging state.
   */
  interface ProductListPresenter {
    fun getItemCount(): Int
    fun bindProductView(holder: ProductView, position: Int)
  }

  interface ProductView {
    fun setSelected(isSelected: Boolean)
    fun setProductName(name: String)
    /**
     * The listener takes no arguments, so the click handler must capture the product or position
     * it acts on.
     */
    fun setOnClickListener(listener: () -> Unit)
    /**
     * The price is a Double, and the currency symbol is passed separately so the view does the
     * formatting.
     */
    fun setProductPrice(price: Double, currencySymbol: String)
  }

  interface DesignView {
    fun setSelected(isSelected: Boolean)
    fun setOnClickListener(listener: () -> Unit)
    fun setLoadingThumbnail()
    fun setLoadingViewSize()
    /**
     * Template and photo are both nullable, so implementations must draw something when either is
     * missing.
     */
    fun setThumbnail(template: ProductTemplate?, photo: Photo?)
    fun setViewSize(template: ProductTemplate?, product: Product?, isVertical: Boolean)
  }
}
