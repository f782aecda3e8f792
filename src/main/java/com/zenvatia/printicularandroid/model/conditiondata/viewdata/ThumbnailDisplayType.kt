/*
 * Values for a ViewData's thumbnailDisplayType. ConfirmationViewData must set one, while
 * DialogViewData always leaves it null.
 */
package com.zenvatia.printicularandroid.model.conditiondata.viewdata

enum class ThumbnailDisplayType {
    FRAMED_USER_IMAGE,
    PRODUCT_IMAGE_THUMBNAIL,
}
