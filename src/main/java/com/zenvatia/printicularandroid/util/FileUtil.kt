package com.zenvatia.printicularandroid.util

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import java.util.UUID

object FileUtil {

    /** A new, uniquely named .jpg in the app's internal files; null when it cannot be made. */
    fun getInternalJpegFile(context: Context?, name: String?): File? {
        context ?: return null
        return try {
            val dir = File(context.filesDir, "images").apply { mkdirs() }
            File.createTempFile((name ?: "img") + "_", ".jpg", dir)
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Copies a shared stream into an internal file named after its Uri, so the same shared image keeps one copy
     * (and one photo id); its file:// Uri, or null when the stream cannot be opened.
     */
    fun writeUriToFile(context: Context, uri: Uri): Uri? {
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val file = File(File(context.filesDir, "images").apply { mkdirs() }, "shared_${uri.toString().hashCode().toUInt()}.jpg")
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return Uri.fromFile(file)
    }
}
