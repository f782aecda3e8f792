/*
 * Models a photo made from a designer template, using the image URI as the thumbnail when none is
 * given and reporting the template URL as its original photo URL.
 */
package com.zenvatia.photokit.models

import android.net.Uri
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.model.jsonapi.Category
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateCategory

class DesignerPrintsPhoto(
    id: String,
    imageUri: Uri,
    thumbnailUri: Uri?,
    val originalTemplateUrl: String,
    val templateId: String,
    sourceTypeEnum: SourceTypeEnum
) : Photo(id, imageUri, thumbnailUri ?: imageUri, sourceTypeEnum) {
    var relatedPhotos : List<Photo> = listOf()
    var templateCategories : List<ProductTemplateCategory> = listOf()

    override fun getOriginalPhotoUrl() = originalTemplateUrl

    val productCategories : List<Category>
        get() {
            // Rebuilt on each read, with one category per template category in the same order.
            return templateCategories.map { it.category }
        }
}
