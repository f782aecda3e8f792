/*
 * Declares the per-retailer print service options that a settings provider must supply. Apart from
 * the pickup and delivery flags and IDs, which an implementer must give, every member has a
 * default, so implementations override only what differs.
 */
package com.zenvatia.printicularandroid.settings

interface IPrintServiceSettings {

    val isSingleRetailer: Boolean
    val isPickupAvailable: Boolean

    val preferredPickupPrintServiceId: Int?
    val isDeliveryAvailable: Boolean
    val deliveryPrintServiceId: Int?

    fun doesAlwaysUsePreferredPrintServiceButton(): Boolean = false

    val retailerIds: String?
        get() = null

    /* User Information Settings */
    val isLastNameRequired: Boolean
        get() = false

    val isUserAddressRequired: Boolean
        get() = false

    val isUserAddressLineTwoRequired: Boolean
        get() = false

    /* Checkout Screen Settings */
    val isVoucherEnabled: Boolean
        get() = false

    /* Product Information Screen */
    val isNewChooseSizeScreenEnabled: Boolean
        get() = false


    val isStickerEnabled: Boolean
        get() = false

    val isGiftEnabled: Boolean
        get() = false

    /* Product Categories */
    val availableProductCategoryId: List<Int>
    get() {
        // Each read builds a fresh list of these twelve IDs in this order. That is one more ID
        // than IProductCategorySettings' default, which lacks 50.
        return arrayListOf(
            11,
            18,
            15,
            2,
            5,
            22,
            47,
            10,
            3,
            19,
            25,
            50
        )
    }

    val isOnlyIncludingProvidedListEnabled: Boolean
        get() = false

    fun displayPrice(): Boolean = false

    val allergenUrl: String?
        get() = null
}
