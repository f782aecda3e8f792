/*
 * Drives a design-picker list for one photo and one printable product: which templates to show,
 * which one is selected and how each row is drawn. The visible list always starts with a null
 * entry for no design. Any other template stays only if one of its variants has a first page whose
 * long-to-short side ratio is within 0.01 of the product's. Until setSelectedProduct supplies a
 * product, only that null entry survives. Paging through the repository grows the raw template
 * list and hands it to the listener.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.presenter

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.screen.productdesignselection.DesignActionListener
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import kotlin.math.max
import kotlin.math.min

class DesignListPresenter(
    private val photo: Photo?,
    private val isDesignerPrint: Boolean,
    private val categoryId: Int,
    private var templates: List<ProductTemplate>,
    private val repository : TemplateRepository,
    private val designActionListener: DesignActionListener?) : ProductDesignSelectionContract.DesignListPresenter {

    private var product: Product? = null
    /**
     * Index into validTemplates; 0 is the leading null entry.
     */
    private var selectedTemplatePosition = 0
    /**
     * Built before any product is set, so filterTemplates sees a null product and keeps only the
     * null entry.
     */
    private var validTemplates : List<ProductTemplate?> = getValidTemplates(isDesignerPrint, templates)

    /**
     * A missing photo and the loading flag both draw the same unselected placeholder row.
     */
    override fun bindDesignView(holder: ProductDesignSelectionContract.DesignView, position: Int, loading: Boolean) {
        this.photo?.let {
            if (loading) {
                holder.setSelected(false)
                holder.setLoadingViewSize()
                holder.setLoadingThumbnail()
            } else {
                val isSelected = position == selectedTemplatePosition
                val template = validTemplates[position]
                val calculator = ImageSizeCalculator()
                // The last argument is true only for portrait photos, those neither landscape nor
                // square.
                holder.setViewSize(
                    template,
                    product,
                    !calculator.isLandscapePhoto(photo) && !calculator.isSquarePhoto(photo)
                )
                holder.setSelected(isSelected)
                holder.setThumbnail(template, photo)
                // The click captures this row's position and template. The old position goes to
                // the listener so the row that lost selection can be redrawn, since this presenter
                // does not deselect it itself.
                holder.setOnClickListener {
                    val oldSelectedPosition = selectedTemplatePosition
                    selectedTemplatePosition = position
                    holder.setSelected(true)
                    designActionListener?.onDesignSelection(template, oldSelectedPosition)
                }
            }
        } ?: kotlin.run {
            holder.setSelected(false)
            holder.setLoadingViewSize()
            holder.setLoadingThumbnail()
        }
    }

    override fun getItemCount(isLoading : Boolean): Int {
        return if (isLoading || photo == null) {
            // Eight placeholder rows are shown while loading or while there is no photo, matching
            // the placeholder branch of bindDesignView.
            8
        } else {
            validTemplates.size
        }
    }

    override fun setSelectedProduct(product: Product, selectedDesign : ProductTemplate?): Boolean {
        this.product = product
        // Selection falls back to index 0, the null entry, unless selectedDesign is found; with
        // duplicates the last equal entry wins.
        selectedTemplatePosition = 0
        validTemplates = filterTemplates(getValidTemplates(isDesignerPrint, templates))
        validTemplates.forEachIndexed { index, productTemplate ->
            if (productTemplate == selectedDesign) {
                selectedTemplatePosition = index
            }
        }
        // Because the null entry is always kept, true here means at least one real template
        // matched the product's ratio.
        return validTemplates.size > 1 || (validTemplates.size == 1 && validTemplates.getOrNull(0) != null)
    }

    override fun getSelectedDesign(): ProductTemplate? {
        return validTemplates.getOrNull(selectedTemplatePosition)
    }

    override fun getCurrentValidTemplates(): List<ProductTemplate?> {
        return validTemplates
    }

    override fun getValidTemplates(isDesignerPrint : Boolean, templates: List<ProductTemplate?>) : List<ProductTemplate?> {
        val templateList = java.util.ArrayList<ProductTemplate?>()
        // The leading null entry always passes the filter
        templateList.add(null)
        if (!isDesignerPrint) {
            templateList.addAll(templates)
        }
        return filterTemplates(templateList)
    }

    override fun setValidTemplates(templates: List<ProductTemplate?>) {
        this.validTemplates = templates
    }

    override fun canPage(): Boolean {
        return designActionListener != null
    }

    override suspend fun getDesignsPaged() {
        // Failures are only printed; the last callback tells the listener that no pages remain.
        repository.page(categoryId,
            {
                // validTemplates is not rebuilt here. It changes only through setSelectedProduct
                // or setValidTemplates. Cards come back with the cached ones before the new page,
                // other categories with the new page alone, so the page is added to what is shown.
                templates = (templates + it).distinct()
                designActionListener?.onPageComplete(templates)
            }, { throwable ->
                throwable?.printStackTrace()
            }, {
                designActionListener?.onLastPageLoaded()
            })
    }

    private fun filterTemplates(templateList: List<ProductTemplate?>): List<ProductTemplate?> {
        val filteredList = java.util.ArrayList<ProductTemplate?>()
        for (template in templateList) {
            var shouldKeep = true
            if (template != null) {
                // Without a product both sides are 0.0, so productRatio is 0/0, which is NaN. The
                // difference check is then false and every non-null template is dropped.
                val width: Double = this.product?.width ?: 0.0
                val height: Double = this.product?.height ?: 0.0
                val maxSide: Double = Math.max(width, height)
                val minSide: Double = Math.min(width, height)
                val productRatio = maxSide / minSide
                // Only the first variant that passes matters; a variant whose first page has no
                // raster URL never counts.
                val matchedVariant = template.variants?.firstOrNull { variant ->
                    if (variant.pages.firstOrNull()?.rasterUrl.isNullOrEmpty()) {
                        false
                    } else {
                        getPageRatio(variant)?.let { pageRatio ->
                            Math.abs(pageRatio - productRatio) < 0.01
                        } == true
                    }
                }
                shouldKeep = matchedVariant != null
            }
            if (shouldKeep) {
                filteredList.add(template)
            }
        }
        return filteredList
    }

    private fun getPageRatio(variant: ProductTemplateVariant): Double? {
        val pageDimensions = variant.pages?.firstOrNull()
        pageDimensions ?: return null
        val minDimension = min(pageDimensions.width, pageDimensions.height).toDouble()
        val maxDimension = max(pageDimensions.width, pageDimensions.height).toDouble()
        // A 1200 by 1800 page gives 1.5, which matches a 4 by 6 product (6 / 4 = 1.5).
        return maxDimension / minDimension
    }
}
