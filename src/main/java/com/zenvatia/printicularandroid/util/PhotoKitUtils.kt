package com.zenvatia.printicularandroid.util

import com.galvaren.core.models.SourceTypeEnum
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.zenvatia.photokit.models.Source
import com.zenvatia.photokit.source.DesignerPrintsSource
import com.zenvatia.photokit.source.GooglePhotosSource
import com.zenvatia.photokit.source.LocalPhotoSource
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType

object PhotoKitUtils {

    private val sources = HashMap<EnumSourceType, Source>()

    /** The one source object of a photo tab; null for the product tabs and the sign-in sources without one. */
    @Synchronized
    fun getSource(type: EnumSourceType): Source? = sources[type] ?: when (type) {
        EnumSourceType.LOCAL -> LocalPhotoSource()
        EnumSourceType.GOOGLE_PHOTOS -> GooglePhotosSource()
        EnumSourceType.WALL_ART, EnumSourceType.COOKIE_DESIGNS -> DesignerPrintsSource(type.idPrefix, type.templateType)
        else -> null
    }?.also { sources[type] = it }

    /** A design: a DesignerPrintsPhoto, or an API photo whose id has a design source's prefix. */
    fun isPhotoDesignerPrint(photo: Photo): Boolean = photo is DesignerPrintsPhoto ||
        (photo.sourceTypeEnum == SourceTypeEnum.API_PHOTO &&
            EnumSourceType.values().any { it.idPrefix != null && photo.id.startsWith(it.idPrefix) })
}
