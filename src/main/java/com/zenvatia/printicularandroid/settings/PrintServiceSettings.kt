/*
 * Each constant holds one market's print service options and serves them through
 * IPrintServiceSettings. Entries pass eight positional arguments, so the remaining three take
 * their defaults: stickers and gifts stay off and prices show. Category IDs come from the matching
 * ProductCategorySettings entry, and every entry turns on the include-only category list.
 */
package com.zenvatia.printicularandroid.settings

enum class PrintServiceSettings(
    override val isSingleRetailer: Boolean,
    override val isPickupAvailable: Boolean,
    override val preferredPickupPrintServiceId: Int?,
    override val isDeliveryAvailable: Boolean,
    override val deliveryPrintServiceId: Int?,
    private val showNewChooseSizeScreenValue: Boolean = false,
    private val availableProductCategoryIds: List<Int>?,
    override val allergenUrl: String?,
    override val isStickerEnabled: Boolean = false,
    override val isGiftEnabled: Boolean = false,
    private val displayPrice: Boolean = true
) : IPrintServiceSettings {

    /**
     * The positional order is single retailer, pickup, pickup service ID, delivery, delivery
     * service ID, new size screen, category IDs and allergen URL.
     */
    US(
        true,
        false,
        null,
        true,
        37,
        true,
        ProductCategorySettings.US.availableProductCategoryId,
        "https://www.store-us.example/us/about/#ingredient-info-section"
    ),

    NZ(
        true,
        false,
        null,
        true,
        41,
        true,
        ProductCategorySettings.NZ.availableProductCategoryId,
        "https://www.store-nz.example/about-us/#ingredient-info-section"
    ),

    CA(
        true,
        false,
        null,
        true,
        56,
        true,
        ProductCategorySettings.CA.availableProductCategoryId,
        "https://www.store-ca.example/about/#ingredient-info-section"
    ),

    UK(
        true,
        false,
        null,
        true,
        49,
        true,
        ProductCategorySettings.UK.availableProductCategoryId,
        "https://www.store-uk.example/about-us/#ingredient-info-section"
    )

    ;

    override fun displayPrice(): Boolean {
        return displayPrice
    }

    /**
     * A null list falls back to the interface's twelve-ID default.
     */
    override val availableProductCategoryId: List<Int>
        get() = availableProductCategoryIds
                ?: super.availableProductCategoryId

    override val isNewChooseSizeScreenEnabled: Boolean
        get() = showNewChooseSizeScreenValue

    /**
     * This is fixed for all entries rather than taken from a constructor argument.
     */
    override val isOnlyIncludingProvidedListEnabled: Boolean
        get() = true

}
