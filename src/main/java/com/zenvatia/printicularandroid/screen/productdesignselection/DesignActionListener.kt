package com.zenvatia.printicularandroid.screen.productdesignselection

import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate

/** Events of the design list; the sheet only needs the chosen design. */
interface DesignActionListener {
    fun onDesignSelected(template: ProductTemplate)
    fun onDesignSelection(template: ProductTemplate?, oldSelectedPosition: Int) {
        template?.let(::onDesignSelected)
    }
    fun onPageComplete(templates: List<ProductTemplate>) {}
    fun onLastPageLoaded() {}
}
