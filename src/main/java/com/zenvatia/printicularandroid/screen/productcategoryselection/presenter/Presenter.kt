/*
 * Drives a product-selection screen for one order item within one product category. It narrows the
 * print service's products to that category and to those valid for the item, then tracks a
 * selected product and a quantity. It pushes sizing, frame and overlay state to whichever view is
 * subscribed; every view call is null-safe, so calls before subscribe or after unsubscribe only
 * update state. addToCart creates a line item and asks the view to save its thumbnail.
 * generatePreviewPhoto later finds that line item by the selected product's id, attaches the
 * preview and finishes the view.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection.presenter

import android.net.Uri
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductCategory
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.screen.cropping.SvgGenerator
import com.zenvatia.printicularandroid.screen.productcategoryselection.ProductCategorySelectionContract
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import com.zenvatia.printicularandroid.util.ProductUtils
import java.io.File
import kotlin.math.max
import kotlin.math.min

class Presenter(
    private val orderItem: OrderItem,
    private val productCategory: ProductCategory,
    private val enableArtPrints: Boolean,
    printicularOrder: PrinticularOrder
) : ProductCategorySelectionContract.Presenter {

    private var view: ProductCategorySelectionContract.View? = null

    private val products = printicularOrder.printService.products
        .filter { it.category?.id == productCategory.id }
        .calculateValidProducts()
    /**
     * Construction needs at least one valid product; an empty list, as for a product order item,
     * makes this index throw.
     */
    private var selectedProduct: Product = products[0]
    /**
     * Starts at 1, and decrementQuantity never takes it below 1.
     */
    private var quantity: Int = 1

    override fun subscribe(view: ProductCategorySelectionContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun updateView() {
        view?.showProductCategoryInformation(productCategory)

        val photo = orderItem.getPhoto(selectedProduct)

        // Without a suitable frame the view is sized to the product and the frame is hidden.
        ProductUtils.getSuitableFrame(photo, selectedProduct)?.let {
            view?.setImageFrame(it)
            view?.showFrame()
        } ?: run {
            // Only a strictly taller photo counts as portrait, so a square photo is sized as
            // landscape.
            view?.setViewSize(selectedProduct, isPhotoPortrait = photo.height > photo.width)
            view?.hideFrame()
        }
        handleCanvasOverlay()
        view?.setImage(photo)
        view?.setUpProductSelector()
    }

    override fun addToCart() {
        val newLineItem = OrderHelper.addNewLineItem(orderItem, selectedProduct)
        newLineItem.quantity = quantity

        // The photo is looked up for the new line item's product; if there is none, orientation
        // stays unset and no thumbnail is saved.
        orderItem.getPhoto(newLineItem.product)
                ?.let {
                    newLineItem.isVertical = ImageSizeCalculator().isPortraitPhoto(it)
                    view?.saveThumbnail(newLineItem)
                }
    }

    override fun setSelectedProduct(product: Product) {
        selectedProduct = product
        // With no photo for the product, only the selection changes; the view keeps its old size
        // and overlay.
        val photo = orderItem.getPhoto(product) ?: return
        view?.setViewSize(product, isPhotoPortrait = photo.height > photo.width)
        handleCanvasOverlay()
    }

    override fun incrementQuantity() {
        quantity += 1
        view?.updateQuantityTextView(quantity)
    }

    override fun decrementQuantity() {
        // The view is refreshed even when the guard leaves the quantity at 1.
        if (quantity > 1) {
            quantity -= 1
        }
        view?.updateQuantityTextView(quantity)
    }

    override fun assignSvgToLineItem(
        lineItem: LineItem,
        matrix: FloatArray,
        drawableWidth: Int,
        drawableHeight: Int,
        viewWidth: Int,
        viewHeight: Int
    ) {
        // The box starts at the origin and spans the view, so the matrix maps the drawable into
        // view coordinates.
        val viewBox = SvgGenerator.ViewBox(
            minX = 0,
            minY = 0,
            width = viewWidth,
            height = viewHeight
        )
        SvgGenerator()
            .generateSvgForImage(
                viewBox = viewBox,
                matrix = matrix,
                drawableWidth = drawableWidth,
                drawableHeight = drawableHeight
            ).let { svg ->
                lineItem.svg = svg
            }
    }

    override fun generatePreviewPhoto(preview: File) {
        val lineItem = getLineItem()

        val photo = orderItem.getPhoto(lineItem?.product)
        Photo(
            preview.path,
            Uri.fromFile(preview),
            Uri.fromFile(preview),
            orderItem.originalPhoto.sourceTypeEnum
        ).let { previewImage ->
            previewImage.width = lineItem?.productImage?.productImageFrame?.width ?: photo.width
            previewImage.height = lineItem?.productImage?.productImageFrame?.height ?: photo.height

            // Set the line item's thumbnail to the cropped preview
            lineItem?.croppedPhotoThumbnail = previewImage
        }

        // Runs even when no line item matched, so the view finishes without a cropped thumbnail.
        view?.finishView(orderItem, selectedProduct)
    }

    /**
     * Scales the product's wrap from product pixels to view pixels. Landscape and square photos
     * compare view height with the longer product side, and portrait photos compare view width
     * with the shorter side. Example: a view height of 600, a product of 1200x900 with wraps and a
     * wrap of 60 give a factor of 0.5 and a result of 30, truncated to an Int.
     */
    override fun getWrap(imageViewWidth: Int, imageViewHeight: Int): Int {
        var viewSize: Int
        val productSide: Int
        val photo = orderItem.getPhoto(selectedProduct)

        if (ImageSizeCalculator().isLandscapePhoto(photo) || ImageSizeCalculator().isSquarePhoto(photo)) {
            viewSize = imageViewHeight
            productSide =
                max(selectedProduct.pixelWidthWithWraps, selectedProduct.pixelHeightWithWraps)
        } else {
            viewSize = imageViewWidth
            productSide =
                min(selectedProduct.pixelWidthWithWraps, selectedProduct.pixelHeightWithWraps)
        }

        val factor = (viewSize.toDouble() / productSide.toDouble())
        return (selectedProduct.wrap * factor).toInt()
    }

    /**
     * Filters again, so products that gained a line item since construction are left out.
     */
    override fun getProducts(): List<Product> = products.calculateValidProducts()

    private fun handleCanvasOverlay() {
        // The overlay shows for framed products or for any positive wrap.
        if (selectedProduct.isWithFrame || selectedProduct.wrap > 0) {
            view?.showCanvasOverlay()
        } else {
            view?.hideCanvasOverlay()
        }
    }

    private fun getLineItem(): LineItem? {
        return orderItem.lineItems
            .firstOrNull {
                it.product.id == (selectedProduct.id)
            }
    }

    /**
     * Designer-print items get designer products, filtered with the art-print flag; product order
     * items get none; all other items get non-art-print products. Products already on one of the
     * item's line items are then removed, including every equal duplicate.
     */
    private fun List<Product>.calculateValidProducts(): List<Product> {
        val validProducts = when {
            orderItem.isDesignerPrint -> {
                ProductUtils.getDesignerPrintProducts(this, orderItem.photo as DesignerPrintsPhoto, enableArtPrints)
            }
            orderItem.isProductOrderItem -> emptyList()
            else -> ProductUtils.getNonArtPrintProducts(this)
        }

        // remove products that already have a line item
        val alreadyBoughtProducts = orderItem.lineItems.filter { contains(it.product) }.map { it.product }
        return validProducts.toMutableList().also { it.removeAll(alreadyBoughtProducts) }
    }
}
