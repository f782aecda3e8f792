/*
 * Builds one upsell offer for the order screen. It has three parts: a title priced from the given
 * product, a list of requirements tied to fixed product and print service ids, and a task that
 * adds a product. getUpsellData keeps no state. It reads strings and print service settings
 * through the Context and returns a new Upsell on each call.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.model

import android.content.Context

import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.conditiondata.Upsell
import com.zenvatia.printicularandroid.model.conditiondata.requirements.MaximumProductForOrderRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.MinimumProductForOrderRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.PrintServiceRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.StoreHasProductRequirement
import com.zenvatia.printicularandroid.model.conditiondata.tasks.TaskAddProduct
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ThumbnailDisplayType
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.UpsellViewData
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils

/**
 * A repository for constructing upsell data
 */
class UpsellRepository {

    /**
     * Returns the upsell data for the given product at the given print service
     *
     * @param context the activity context
     * @param product the product to upsell
     * @param printService the print service
     */
    fun getUpsellData(context: Context, product: Product?, printService: PrintService): Upsell {
        // With no product the price is 0.0. getPrice may return null, and the title formatting
        // below also turns that into 0.0.
        val price = if (product != null) PrintServiceUtils.getPrice(context, printService, product, null) else 0.0

        // The title fills a string resource with the short description (empty when the product or
        // its description is null) and the price. The colours and the FRAMED_USER_IMAGE thumbnail
        // type are fixed.
        val viewData = UpsellViewData(
            context.getString(R.string.upsell_place_holder_title, product?.shortDescription ?: "", price ?: 0.0),
            R.color.material_light_black,
            context.getString(R.string.upsell_place_holder_button_text),
            R.color.colorAccent,
            R.color.material_light_white,
            ThumbnailDisplayType.FRAMED_USER_IMAGE
        )

        // These ids are fixed. The product argument changes only the displayed text, never which
        // products the conditions and task refer to.
        val requiredProductId = "1849"
        val printServiceId    = "7"
        val productToAddId    = "1831"

        // The product to add is paired with a count of 0 and the required product with a count of
        // 1. By their class names, the offer needs none of the former and at least one of the
        // latter in the order.
        val upsellConditionMaximumProducts = MaximumProductForOrderRequirement(0, arrayListOf(productToAddId))
        val upsellConditionMinimumProducts = MinimumProductForOrderRequirement(1, arrayListOf(requiredProductId))

        // Together with the counts, the offer is tied to one print service id and to the store
        // stocking the product to add.
        val upsellConditions = listOf(
            upsellConditionMaximumProducts,
            upsellConditionMinimumProducts,
            PrintServiceRequirement(arrayOf(printServiceId)),
            StoreHasProductRequirement(productToAddId)
        )

        // The task receives both ids, the value 1 and the current print service settings read
        // through the Context.
        val upsellTask = TaskAddProduct(
            requiredProductId,
            productToAddId,
            1,
            GeneralUtils.getPrintServiceSettings(context)
        )

        return Upsell(viewData, upsellConditions, upsellTask)
    }

}
