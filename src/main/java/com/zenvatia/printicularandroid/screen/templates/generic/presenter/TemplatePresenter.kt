/*
 * Connects a chosen template with the photo-placement view. onCoverSelected finds the template
 * page that fits the product and sends its first image region to the view as the overlay.
 * onResourceReady restores the saved matrix and scroll position. setLineItemSvg then writes the
 * SVG, a copy of the matrix, the template id and the index into the line item, and asks for a
 * preview. generateCroppedPhoto stores the rendered file as the thumbnail.
 */
package com.zenvatia.printicularandroid.screen.templates.generic.presenter

import android.graphics.Matrix
import android.net.Uri
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.cropping.ImageViewManipulationListener
import com.zenvatia.printicularandroid.screen.cropping.SvgGenerator
import com.zenvatia.printicularandroid.screen.templates.generic.TemplateContract
import java.io.File
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/** Puts the line item's photo into the chosen template's first image region and stores the result. */
class TemplatePresenter : TemplateContract.Presenter {
    private var view: TemplateContract.View? = null
    override var lineItemTemplateIndex = 0
    override var imageViewListener: ImageViewManipulationListener? = null
    override lateinit var orderItem: OrderItem
    override lateinit var lineItem: LineItem
    override var selectedTemplate: ProductTemplate? = null
        private set
    override var selectedTemplateImage: ProductTemplatePage? = null
        private set

    override fun subscribe(view: TemplateContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun onCoverSelected(cover: ProductTemplate) {
        selectedTemplate = cover
        // If no page fits, selectedTemplate still changes, but selectedTemplateImage keeps its
        // earlier page and no overlay is sent.
        val page = pageFor(cover, lineItem.product) ?: return
        selectedTemplateImage = page
        // Index 0 can be read because pageFor accepts only pages whose list of image regions is
        // not empty.
        view?.setOverlay(page.rasterUrl, page.productTemplateImageRegions[0], page.width.toDouble(), page.height.toDouble())
    }

    override fun onResourceReady() {
        view?.loadImage(lineItem.matrix ?: Matrix())
        view?.scrollToSelectedTemplate(lineItemTemplateIndex)
    }

    override fun setLineItemSvg(matrix: Matrix, imageWidth: Double, imageHeight: Double, widthRatio: Double, heightRatio: Double) {
        // Does nothing until a cover with a fitting page has been selected.
        val page = selectedTemplateImage ?: return
        // Android fills the nine 3x3 matrix values in row-major order.
        val values = FloatArray(9).also { matrix.getValues(it) }
        lineItem.svg = SvgGenerator().addImageToTemplateCoverSvg(page, values, imageWidth.toInt(), imageHeight.toInt(), widthRatio, heightRatio)
        // A copy is stored, so later changes to the caller's matrix do not alter the saved one.
        lineItem.matrix = Matrix(matrix)
        lineItem.designerPrintTemplateId = selectedTemplate?.id
        lineItem.selectedTemplateIndex = lineItemTemplateIndex
        view?.generatePreviewBitmap()
    }

    override fun generateCroppedPhoto(file: File) {
        val uri = Uri.fromFile(file)
        lineItem.croppedPhotoThumbnail = Photo(file.path, uri, uri, SourceTypeEnum.LOCAL)
    }

    companion object {
        /** The template's page whose shape (long side over short side) fits the product within 0.01, with an image region. */
        fun pageFor(template: ProductTemplate, product: Product): ProductTemplatePage? {
            // Orientation is ignored: a 4x6 product and a 6x4 product both give 1.5.
            val ratio = max(product.width, product.height) / min(product.width, product.height)
            // Only the first page of each variant is checked, and the first variant that fits
            // wins. A template with null variants gives null.
            return template.variants?.firstNotNullOfOrNull { variant ->
                variant.pages?.firstOrNull()?.takeIf { page ->
                    val w = page.width?.toDouble() ?: 0.0
                    val h = page.height?.toDouble() ?: 0.0
                    // Example: for ratio 1.5, a 1200x1800 page fits, but a 1000x1400 page (1.4,
                    // off by 0.1) does not. A missing size becomes 0, so dividing by 0 gives
                    // Infinity or NaN, the comparison fails, and the page is rejected.
                    page.rasterUrl != null && !page.productTemplateImageRegions.isNullOrEmpty() && abs(ratio - max(w, h) / min(w, h)) < 0.01
                }
            }
        }
    }
}
