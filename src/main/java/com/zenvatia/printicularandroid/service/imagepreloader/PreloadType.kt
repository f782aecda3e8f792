/*
 * Selects which image set an ImagePreloader call warms: categories, products or card templates.
 */
package com.zenvatia.printicularandroid.service.imagepreloader

enum class PreloadType {
    PRODUCT_CATEGORY,
    PRODUCT,
    CARD_TEMPLATES
}
