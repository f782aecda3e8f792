package com.zenvatia.printicularandroid.settings

import android.content.Context
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.zenvatia.printicularandroid.R

/**
 * Branding of the order button per print service. No provider has its own branding, so every id gets
 * the app's: 0 (no print service) without a store name, a chosen service with its store's name.
 */
object PickupDeliveryBtnResolver {
    @JvmStatic
    fun getSettings(context: Context, printServiceId: Int, store: Store?) = PickupDeliveryBtnSettings(
        R.color.colorAccent, R.color.colorPrimary, R.color.material_light_white, R.string.print_to,
        R.drawable.ic_logo_pickup, printServiceId != 0 && store != null, "default"
    )
}
