/*
 * Builds the product and design picker for one order item's photo. The product list is fixed at
 * construction: products in the given category from the order's print service, narrowed by print
 * type, minus products already in the item's line items. A view is attached with subscribe and
 * every view call is null-safe, so calls made while no view is attached change state but draw
 * nothing. getDesigns loads templates through repository callbacks, and changing the product
 * re-runs layout through updateViews. addToCart, assignSvgToLineItem and generatePreviewPhoto then
 * fill in and finish the line item for the selected product.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.presenter

import android.graphics.Matrix
import android.net.Uri
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.cropping.SvgGenerator
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import com.zenvatia.printicularandroid.util.ProductUtils
import java.io.File
import kotlin.math.abs

class Presenter(private val orderItem: OrderItem,
                override val categoryId: Int,
                private val repository: TemplateRepository,
                private val tracker: AnalyticsTracker,
                private val enableArtPrints: Boolean,
                printicularOrder: PrinticularOrder) : ProductDesignSelectionContract.Presenter {

    /**
     * Category ids are matched as strings, so categoryId is converted with toString before
     * comparing.
     */
    override val products = calculateValidProducts(
            printicularOrder.printService.products.filter { it.category.id == categoryId.toString() })

    /**
     * This needs at least one valid product, because products[0] throws on an empty list while the
     * presenter is being built.
     */
    override var selectedProduct: Product = products[0]
        set(product) {
            // The design view is updated before layout, so it already reflects the new product
            // when updateViews sizes and frames it.
            field = product
            view?.updateDesignView(product)
            updateViews()
        }

    override var selectedDesign: ProductTemplate?
        get() = _selectedTemplate
        set(value) {
            // This setter does not redraw anything, so a caller that changes the design must call
            // updateViews itself.
            _selectedTemplate = value
        }

    override val isDesignerPrint: Boolean
        get() = orderItem.isDesignerPrint

    private var view: ProductDesignSelectionContract.View? = null
    private var _quantity = 1
    private var _selectedTemplate: ProductTemplate? = null
    private var _hasLoadedDesigns: Boolean = false

    init {
        if (!shouldGetDesigns(categoryId)) {
            view?.hideDesignTitle()
            view?.hideDesignRecyclerView()
            view?.hideRetryDesignView()
            view?.hideDesignRecyclerView()
        }
    }

    override fun subscribe(view: ProductDesignSelectionContract.View) {
        // The view is held until unsubscribe sets it back to null.
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    override fun createViews() {
        view?.apply {
            setImage(orderItem.getPhoto(selectedProduct))
        }
        view?.setUpProductSelector()
        updateViews()
    }

    override fun updateViews() {
        // The let runs even when the category or its name is null, and isNullOrBlank skips the
        // title in that case.
        selectedProduct.category?.displayName.let {
            if (!it.isNullOrBlank()) {
                view?.setTitle(it)
                view?.setProductAdapterTitle(it)
            }
        }

        val imageSizeCalculator = ImageSizeCalculator()
        val template = selectedDesign
        // There are three layout cases: a chosen template, then a frame from ProductUtils that
        // suits the photo, and finally sizing from the photo's shape alone.
        if (template != null) {
            view?.setViewSize(template, selectedProduct)
            view?.setFrame(template, selectedProduct)
        } else {
            val productImageFrame = ProductUtils.getSuitableFrame(orderItem.getPhoto(selectedProduct), selectedProduct)
            if (productImageFrame != null) {
                view?.setViewSize(productImageFrame.productImageFrame)
                view?.setFrame(productImageFrame)
            } else {
                // The flag is true only when the photo is neither landscape nor square.
                view?.setViewSize(selectedProduct, !imageSizeCalculator.isLandscapePhoto(
                        orderItem.getPhoto(selectedProduct)) && !imageSizeCalculator.isSquarePhoto(
                        orderItem.getPhoto(selectedProduct)))
                view?.setFrame(null, null)
            }
        }
    }

    override fun hasLoadedDesigns(): Boolean {
        return _hasLoadedDesigns
    }

    override suspend fun getDesigns() {
        // Categories without designs report an empty success without calling the repository, and
        // _hasLoadedDesigns stays false on this path.
        if (!shouldGetDesigns(categoryId)) {
            handleDesignSuccess(emptyList())
            view?.hideShadowView()
            return
        }
        view?.showShadowView()
        // Both callbacks set _hasLoadedDesigns, so hasLoadedDesigns means a response arrived,
        // whether or not it succeeded.
        repository.getDesignTemplates(categoryId, false,
                { designs ->
                    _hasLoadedDesigns = true
                    handleDesignSuccess(designs)
                },
                { error ->
                    _hasLoadedDesigns = true
                    view?.showRetryDesignView()
                    view?.hideDesignRecyclerView()
                    view?.hideNoDesignsView()
                    tracker.logError("failed_to_get_templates", error?.message)
                },
                {})
    }

    private fun handleDesignSuccess(designs: List<ProductTemplate>) {
        // With no designs, categories that normally have designs show the title and an empty-state
        // view, while the other categories hide the title.
        if (designs.isEmpty()) {
            if (!shouldGetDesigns(categoryId)) {
                view?.hideDesignTitle()
                view?.hideDesignRecyclerView()
            } else {
                view?.showDesignTitle()
                view?.showNoDesignsView()
            }
            view?.hideRetryDesignView()
            view?.hideDesignRecyclerView()
            return
        }
        view?.apply {
            hideNoDesignsView()
            hideRetryDesignView()
            showDesignRecyclerView()
            // The selector gets the photo for the currently selected product, so it reflects
            // whichever product was chosen at load time.
            setUpDesignSelector(orderItem.getPhoto(selectedProduct), orderItem.isDesignerPrint, designs, selectedProduct)
            setPagingListener()
        }
    }

    override fun incrementQuantity() {
        _quantity++
        view?.updateQuantityTextView(_quantity)
    }

    override fun decrementQuantity() {
        // Quantity never drops below 1, and there is no upper limit.
        if (_quantity > 1) {
            _quantity--
        }
        view?.updateQuantityTextView(_quantity)
    }

    override fun addToCart() {
        val lineItem = LineItem(orderItem)
        lineItem.quantity = _quantity
        lineItem.product = selectedProduct
        // Adding to the cart does not recompute products, so the added product stays selectable in
        // this session.
        orderItem.lineItems.add(lineItem)
        view?.saveThumbnail(lineItem)
    }

    override fun generatePreviewPhoto(file: File) {
        // If no line item matches the selected product, no thumbnail is stored, but finishView
        // still runs.
        val lineItem = getLineItem()

        val photo = orderItem.getPhoto(selectedProduct)
        val uri = Uri.fromFile(file)

        lineItem?.croppedPhotoThumbnail = Photo(
                file.path,
                uri,
                uri,
                orderItem.getOriginalPhoto().sourceTypeEnum).apply {
            // The size comes from the line item's product frame when there is one, and otherwise
            // from the source photo.
            width = lineItem?.productImage?.productImageFrame?.width
                    ?: photo.width
            height = lineItem?.productImage?.productImageFrame?.height
                    ?: photo.height
        }
        view?.finishView(orderItem, selectedProduct)
    }

    override fun assignSvgToLineItem(lineItem: LineItem, matrix: FloatArray, drawableWidth: Int, drawableHeight: Int,
                                     viewWidth: Int, viewHeight: Int) {
        val svg: String
        val isPortrait: Boolean

        val page = getVariantFromProductAndTemplate(selectedDesign, lineItem.product)?.pages?.firstOrNull()
        if (page != null && page.productTemplateTemplate != null) {
            // A missing image region gives a scale of 0. For example, a 1200x1800 region in a
            // 600x800 view gives scaleX 2.0 and scaleY 2.25, so the smaller value, 2.0, keeps the
            // image inside both axes.
            val scaleX = (page.productTemplateImageRegions?.firstOrNull()?.width ?: 0).toDouble() / viewWidth.toDouble()
            val scaleY = (page.productTemplateImageRegions?.firstOrNull()?.height ?: 0).toDouble() / viewHeight.toDouble()
            val scale = minOf(scaleX, scaleY)

            isPortrait = (page.height ?: 0L) > (page.width ?: 0L)

            svg = SvgGenerator().addImageToTemplateCoverSvg(page, matrix, drawableWidth, drawableHeight, scale, scale)
        } else {
            // Without a matching template page, the SVG's viewBox covers the whole view, and
            // orientation comes from the drawable's size.
            isPortrait = drawableHeight > drawableWidth
            svg = SvgGenerator().generateSvgForImage(SvgGenerator.ViewBox().apply {
                minX = 0
                minY = 0
                width = viewWidth
                height = viewHeight
            }, matrix, drawableWidth, drawableHeight)
        }

        lineItem.apply {
            // Matrix.setValues reads nine values, so the array must hold a full 3x3 matrix.
            this.matrix = Matrix().apply { setValues(matrix) }
            this.svg = svg
            this.isVertical = isPortrait
            this.designerPrintTemplateId = selectedDesign?.id
        }
    }

    override fun getVariantFromProductAndTemplate(productTemplate: ProductTemplate?, product: Product?): ProductTemplateVariant? {
        val productWidth = product?.width ?: 0.0
        val productHeight = product?.height ?: 0.0
        // The ratio is long side over short side, so orientation does not affect it. For example,
        // an 8x10 product gives 1.25.
        val productRatio = productWidth.coerceAtLeast(productHeight) / productWidth.coerceAtMost(productHeight)
        // Variants are sorted by how close their first page's ratio is to the product's ratio, and
        // variants without pages sort last.
        return productTemplate?.variants?.sortedBy { variant ->
            variant.pages.firstOrNull()?.let { abs(productRatio - getTemplateRatio(it)) } ?: Double.MAX_VALUE
        }?.firstOrNull()?.apply {
            // The closest variant is rejected if it has no pages or its ratio differs by 0.01 or
            // more. For example, a 2400x3000 page has a ratio of 1.25 and matches an 8x10 product.
            this.pages.firstOrNull()?.let { page ->
                if (abs(productRatio - getTemplateRatio(page)) >= 0.01) {
                    return@getVariantFromProductAndTemplate null
                }
            } ?: return@getVariantFromProductAndTemplate null
        }
    }

    private fun getLineItem(): LineItem? {
        // This returns the first line item whose product id equals the selected one.
        return orderItem.lineItems.find {
            it.product.id == selectedProduct.id
        }
    }

    private fun calculateValidProducts(products: List<Product>): List<Product> {
        val validProducts = if (orderItem.isDesignerPrint) {
            // The cast throws if a designer-print item's photo is not a DesignerPrintsPhoto.
            ProductUtils.getDesignerPrintProducts(products,
                    orderItem.getPhoto() as DesignerPrintsPhoto, enableArtPrints)
        } else {
            if (orderItem.isProductOrderItem) {
                // Product order items get no products here, which makes the products[0]
                // initializer throw.
                emptyList()
            } else {
                ProductUtils.getNonArtPrintProducts(products)
            }
        }
        val orderProducts = mutableListOf<Product>()
        orderItem.lineItems.forEach {
            // Membership and removal both use Product equality, not id comparison.
            if (products.contains(it.product)) {
                orderProducts.add(it.product)
            }
        }
        return validProducts.toMutableList().apply { removeAll(orderProducts) }
    }

    private fun getTemplateRatio(productTemplatePage: ProductTemplatePage): Double {
        // A page with a zero side gives an infinite ratio, so it never falls within the 0.01
        // tolerance.
        return productTemplatePage.width.toDouble().coerceAtLeast(
                productTemplatePage.height.toDouble()) / productTemplatePage.width.toDouble().coerceAtMost(
                productTemplatePage.height.toDouble())
    }

    // Categories listed here are shown without design templates.
    private fun shouldGetDesigns(categoryId: Int): Boolean {
        // Matching ids make init, getDesigns and handleDesignSuccess hide the design section
        // instead of loading it.
        return categoryId !in
                arrayOf(
                        26,
                        43,
                        45,
                        42,
                        44
                )
    }
}
