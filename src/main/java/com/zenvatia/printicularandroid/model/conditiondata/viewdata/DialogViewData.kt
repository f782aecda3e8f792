/*
 * Content of a dialog with up to three optional buttons, each paired with its own optional
 * ButtonBehaviour. Only the title text is required.
 */
package com.zenvatia.printicularandroid.model.conditiondata.viewdata

import com.galvaren.printicularsdk.model.jsonapi.content.ContentButton
import com.galvaren.printicularsdk.model.jsonapi.content.Image

data class DialogViewData(
    val image: Image?,
    val imageResource: String?,
    val imageDrawable: Int?,
    val titleText: String,
    val titleTextColor: String?,
    val messageText: String?,
    val messageTextColor: String?,
    val neutralButton: ContentButton?,
    val neutralButtonBehaviour: ButtonBehaviour?,
    val negativeButton: ContentButton?,
    val negativeButtonBehaviour: ButtonBehaviour?,
    val positiveButton: ContentButton?,
    val positiveButtonBehaviour: ButtonBehaviour?,
) : ViewData {
    /**
     * Typed Nothing? and fixed to null, so a dialog never carries a thumbnail display type, unlike
     * ConfirmationViewData.
     */
    override val thumbnailDisplayType: Nothing? = null
}
