/*
 * Content of a confirmation view: optional image, title, message, colours and link, plus a
 * required thumbnail display type.
 */
package com.zenvatia.printicularandroid.model.conditiondata.viewdata

import com.galvaren.printicularsdk.model.jsonapi.content.Image

data class ConfirmationViewData(
    val image: Image?,
    val titleText: String?,
    val titleColor: String?,
    val messageText: String?,
    val messageTextColor: String?,
    val link: String?,
    override val thumbnailDisplayType: ThumbnailDisplayType
) : ViewData
