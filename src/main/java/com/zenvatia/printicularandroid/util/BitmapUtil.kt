/*
 * Saves a bitmap as JPEG at quality 0–100 and returns compress's result; use closes the stream.
 */
package com.zenvatia.printicularandroid.util

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {

    fun saveBitmap(bitmap: Bitmap, file: File, quality: Int): Boolean =
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
}
