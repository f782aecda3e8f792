/*
 * Immutable texts and colours for an upsell view, plus the thumbnail display type that ViewData
 * requires.
 */
package com.zenvatia.printicularandroid.model.conditiondata.viewdata

data class UpsellViewData(
        val titleText: String,
        val titleColor: Int,
        val buttonText: String,
        val buttonColor: Int,
        val buttonTextColor: Int,
        override val thumbnailDisplayType: ThumbnailDisplayType
) : ViewData
