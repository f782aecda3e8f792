/*
 * Declares the preloading entry point: callers pass an activity, a PreloadType and two callbacks,
 * one supplying print services and one receiving fetched card-template pages.
 */
package com.zenvatia.printicularandroid.service.imagepreloader

import android.app.Activity
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse

interface ImagePreloader {
    fun preloadImages(
        activity: Activity,
        type: PreloadType,
        onGetPrintServices: () -> List<PrintService>,
        onCardTemplatesFetched: (PagedProductTemplateResponse) -> Unit
    )
}
