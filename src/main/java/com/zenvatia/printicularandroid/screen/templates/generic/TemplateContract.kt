/*
 * Contracts for a screen that places the user's photo in a card template. CoverListPresenter loads
 * templates and binds them to CoverView cells, reporting each selection through its listener.
 * Presenter places the photo in the chosen template and stores the result on the line item,
 * driving View through overlay, image and preview calls. In TemplatePresenter, View calls are made
 * only while a view is subscribed and are skipped otherwise, and orderItem and lineItem must be
 * set before any call that reads them.
 */
package com.zenvatia.printicularandroid.screen.templates.generic

import android.graphics.Matrix
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateImageRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.cropping.ImageViewManipulationListener
import java.io.File

interface TemplateContract {

    interface View {
        fun onTemplatesLoaded(count: Int)
        fun scrollToSelectedTemplate(index: Int)
        /**
         * TemplatePresenter passes the line item's saved matrix here, or an identity matrix when
         * none is saved.
         */
        fun loadImage(matrix: Matrix)
        fun setImage(url: String)
        /**
         * The width and height are those of the template page, so the region can be scaled against
         * them.
         */
        fun setOverlay(url: String, imageRegion: ProductTemplateImageRegion, templateWidth: Double, templateHeight: Double)
        fun clipImageBounds(imageRegion: ProductTemplateImageRegion, templateWidth: Double, templateHeight: Double)
        fun onResetClicked()
        fun onRotateClicked()
        fun onAddMessageClicked()
        fun onDoneClicked()
        fun onHideMessageInput()
        fun generatePreviewBitmap()
        fun showSnackbar(message: String)
    }

    interface Presenter {
        var lineItemTemplateIndex: Int
        var imageViewListener: ImageViewManipulationListener?
        var orderItem: OrderItem
        var lineItem: LineItem
        val selectedTemplate: ProductTemplate?
        val selectedTemplateImage: ProductTemplatePage?
        fun subscribe(view: View)
        fun unsubscribe()
        fun onCoverSelected(cover: ProductTemplate)
        fun onResourceReady()
        /**
         * The matrix's nine values and the image sizes go to SvgGenerator; the SVG is stored on
         * the line item, and then the view is asked for a preview.
         */
        fun setLineItemSvg(matrix: Matrix, imageWidth: Double, imageHeight: Double, widthRatio: Double, heightRatio: Double)
        fun generateCroppedPhoto(file: File)
    }

    /** One cell of the template list: the template's cover over the user's photo. */
    interface CoverView {
        fun setImage(url: String)
        fun setUserPhoto(url: String)
        fun setSelected(selected: Boolean)
        fun setOnClickListener(listener: () -> Unit)
    }

    interface CoverListPresenter {
        var lineItem: LineItem
        var orderItemImageUrl: String
        /**
         * TemplateCoverListPresenter passes the same value as position and lineItemTemplateIndex.
         */
        fun setItemSelectedListener(listener: (cover: ProductTemplate, position: Int, lineItemTemplateIndex: Int) -> Unit)
        fun loadTemplateCovers(onLoaded: (Int) -> Unit, onError: (Throwable) -> Unit)
        fun getItemCount(): Int
        fun onBindCoverView(holder: CoverView, position: Int)
    }
}
