package com.zenvatia.printicularandroid.screen.productdesignselection

import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate

/** Events of the design list; the sheet takes the chosen design (null for none) and redraws the row it replaced. */
interface DesignActionListener {
    fun onDesignSelected(template: ProductTemplate?)
    fun onDesignSelection(template: ProductTemplate?, oldSelectedPosition: Int) {
        onDesignSelected(template)
    }
    fun onPageComplete(templates: List<ProductTemplate>) {}
    fun onLastPageLoaded() {}
}
