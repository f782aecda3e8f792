/*
 * Finds the related photo whose ratio matches a product's ratio.
 */
package com.zenvatia.printicularandroid.util

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import kotlin.math.abs

object PhotoUtils {

    fun getCorrectDesignerPrintsPhotoForProduct(photo: DesignerPrintsPhoto, product: Product): Photo? {
        val closestPhoto = photo.relatedPhotos
            .sortedBy { abs(product.productRatio - it.photoRatio) }
            .firstOrNull()
        // Example: productRatio 1.5 with related ratios 1.333 and 1.505 returns 1.505 (gap 0.005).
        // With only 1.333 the gap is 0.167 and the result is null, as it is for an empty list.
        return if (closestPhoto == null || abs(product.productRatio - closestPhoto.photoRatio) >= 0.01) {
            null
        } else {
            closestPhoto
        }
    }
}
