/*
 * Adds a mutable print quality score to Photo, unspecified until set, and passes every other
 * argument through unchanged.
 */
package com.zenvatia.photokit.models

import android.net.Uri
import com.galvaren.core.models.SourceTypeEnum
import com.zenvatia.photokit.models.googlephotos.QualityScore

class GooglePhoto(
    id: String,
    imageUri: Uri,
    thumbnailUri : Uri,
    sourceTypeEnum: SourceTypeEnum,
    var printScore : QualityScore = QualityScore.SCORE_UNSPECIFIED
) : Photo(id, imageUri, thumbnailUri, sourceTypeEnum)
