/*
 * Holds photo metadata as a serializable model, keeping image and thumbnail locations as strings
 * and parsing them into Uri objects only when read, with an empty string mapped to Uri.EMPTY.
 * Equality and hashing rest on id alone. Whether a photo is network or local depends only on
 * whether imageUri is a network URL, and that choice decides which path isLocalFileReady checks on
 * disk.
 */
package com.galvaren.core.models

import android.net.Uri
import android.webkit.URLUtil
import java.io.File
import java.io.Serializable

open class BasePhoto(
    val id: String,
    private val imageUri: String,
    private val thumbnailUri: String,
    val sourceTypeEnum: SourceTypeEnum,
    var name : String?,
    var checksum : String?,
    var date : String?,
    var width : Int = 0,
    var height : Int = 0,
    var localFileUriString : String?,
    var previewUrlString : String?,
    var expirationTimestamp : Long?
) : Serializable {
    val uri : Uri
        get() {
            return if (imageUri.isEmpty()) Uri.EMPTY else Uri.parse(imageUri)
        }

    fun getThumbnailUri() : Uri {
        return if (thumbnailUri.isEmpty()) Uri.EMPTY else Uri.parse(thumbnailUri)
    }

    fun isValid() : Boolean {
        // Both 0 and null mean the photo never expires; otherwise it stays valid while the current
        // epoch millis are below the timestamp.
        return if (expirationTimestamp == 0L) true else System.currentTimeMillis() < (expirationTimestamp ?: Long.MAX_VALUE)
    }

    // region Equality

    override fun hashCode(): Int = id.hashCode()

    override fun equals(other: Any?): Boolean = other is BasePhoto && other.id == id

    // endregion

    // region Local/Network

    val isLocalPhoto : Boolean
        get() = isNetworkPhoto.not()

    val isNetworkPhoto : Boolean
        get() {
            return URLUtil.isNetworkUrl(imageUri)
        }

    val isLocalFileReady: Boolean
        get() {
            val localFile: File? = when {
                isLocalPhoto -> {
                    File(uri.path ?: "")
                }
                isNetworkPhoto -> {
                    // A network photo only has a local file once a local file URI has been set
                    val localFileUriString = localFileUriString
                    if (localFileUriString.isNullOrBlank()) {
                        null
                    } else {
                        File(Uri.parse(localFileUriString).path ?: "")
                    }
                }
                else -> null
            }
            // A missing path becomes File(""), which does not exist, so the result is false rather
            // than an error.
            return localFile != null && localFile.isDirectory.not() && localFile.exists() && localFile.length() > 0
        }

    // endregion

    val photoRatio : Double
        get() = Math.min(width.toDouble(), height.toDouble()) / Math.max(width.toDouble(), height.toDouble())

    open fun getOriginalPhotoUrl() = imageUri
}
