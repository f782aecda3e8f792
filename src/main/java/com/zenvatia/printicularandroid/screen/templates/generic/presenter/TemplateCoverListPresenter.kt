/*
 * Loads card templates, keeps only those with a page that fits the line item's product, and
 * chooses which one starts selected. The choice is made in this order: the cover whose id matches
 * the line item's template id, then the saved template index limited to the list, then 0. The
 * selection listener must be set before loading, or the first selection is not reported. Both
 * lateinit properties must be set before loading or binding.
 */
package com.zenvatia.printicularandroid.screen.templates.generic.presenter

import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.screen.templates.generic.TemplateContract
import com.zenvatia.printicularandroid.screen.templates.generic.model.TemplateRepository

/** The card templates that fit the line item's product, with the line item's template selected. */
class TemplateCoverListPresenter(private val repository: TemplateRepository) : TemplateContract.CoverListPresenter {
    override lateinit var lineItem: LineItem
    override lateinit var orderItemImageUrl: String
    private var covers: List<ProductTemplate> = emptyList()
    /**
     * -1 means nothing is selected yet.
     */
    private var selected = -1
    private var listener: ((ProductTemplate, Int, Int) -> Unit)? = null

    override fun setItemSelectedListener(listener: (cover: ProductTemplate, position: Int, lineItemTemplateIndex: Int) -> Unit) {
        this.listener = listener
    }

    override fun loadTemplateCovers(onLoaded: (Int) -> Unit, onError: (Throwable) -> Unit) {
        repository.getCardTemplates({ templates ->
            covers = templates.filter { TemplatePresenter.pageFor(it, lineItem.product) != null }
            val chosen = covers.indexOfFirst { it.id == lineItem.designerPrintTemplateId }
            // Example: 3 covers, no id match, saved index 5, so coerceIn(0..2) gives 2. The
            // isNotEmpty guard is needed because coerceIn throws on an empty range.
            if (covers.isNotEmpty()) select(if (chosen >= 0) chosen else (lineItem.selectedTemplateIndex ?: 0).coerceIn(covers.indices))
            onLoaded(covers.size)
        }, onError)
    }

    private fun select(position: Int) {
        selected = position
        listener?.invoke(covers[position], position, position)
    }

    override fun getItemCount() = covers.size

    override fun onBindCoverView(holder: TemplateContract.CoverView, position: Int) {
        holder.setImage(covers[position].thumbnail?.url ?: covers[position].preview.url)
        holder.setUserPhoto(orderItemImageUrl)
        holder.setSelected(position == selected)
        // Clicking the cell that is already selected does not call the listener again.
        holder.setOnClickListener { if (position != selected) select(position) }
    }
}
