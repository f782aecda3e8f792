/*
 * Contract for view data that exposes an optional thumbnail display type.
 */
package com.zenvatia.printicularandroid.model.conditiondata.viewdata

interface ViewData {
    val thumbnailDisplayType: ThumbnailDisplayType?
}
