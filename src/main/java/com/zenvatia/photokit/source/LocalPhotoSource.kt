/*
 * Always counts as logged in and has no login step. Both loads run their MediaStore query inside
 * fromCallable, so the query runs on whatever scheduler the subscriber chooses. Both share
 * query(), which sorts rows by date added and closes the cursor after walking it.
 */
package com.zenvatia.photokit.source

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.galvaren.core.models.SourceTypeEnum
import com.zenvatia.photokit.models.Album
import com.zenvatia.photokit.models.Photo
import com.zenvatia.photokit.models.PhotoAlbum
import com.zenvatia.photokit.models.PhotoSource
import io.reactivex.Completable
import io.reactivex.Observable
import java.io.File

/**
 * The device's photos, read from MediaStore: an "All" album plus one album per folder (bucket),
 * newest first. A photo points at its file when MediaStore gives the path, else at its content URI.
 */
class LocalPhotoSource : PhotoSource() {

    override fun getSourceType() = SourceTypeEnum.LOCAL

    override fun isLoggedIn(context: Context) = true

    override fun login(activity: Activity): Completable = Completable.complete()

    override fun logOut(context: Context) {}

    override fun loadAlbums(context: Context): Observable<List<Album>> = Observable.fromCallable {
        // The linked map keeps albums in first-seen order with ALL first. Since rows arrive newest
        // first, a folder's position follows its newest photo, and getOrPut keeps one entry per
        // bucket although every image row repeats it.
        val albums = linkedMapOf<String, Album>(ALL to PhotoAlbum(ALL, ALL))
        query(context, null, arrayOf(MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) {
            // Rows with no bucket id are skipped, and a bucket with no display name is labelled by
            // its id.
            val id = it.getString(0) ?: return@query
            albums.getOrPut(id) { PhotoAlbum(id, it.getString(1) ?: id) }
        }
        albums.values.toList()
    }

    override fun loadPhotos(context: Context, album: PhotoAlbum): Observable<List<Photo>> = Observable.fromCallable {
        val photos = ArrayList<Photo>()
        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT)
        query(context, if (album.id == ALL) null else album.id, columns) {
            val path = it.getString(1)
            // A null or empty DATA path falls back to a content URI built from the row id; the URI
            // string also serves as the photo id.
            val uri = if (path.isNullOrEmpty()) ContentUris.withAppendedId(IMAGES, it.getLong(0)) else Uri.fromFile(File(path))
            photos.add(Photo(uri.toString(), uri, uri, SourceTypeEnum.LOCAL).apply {
                name = it.getString(2)
                width = it.getInt(3)
                height = it.getInt(4)
            })
        }
        photos
    }

    private fun query(context: Context, bucketId: String?, columns: Array<String>, row: (android.database.Cursor) -> Unit) {
        // The bucket id is passed as a selection argument rather than placed in the string. A null
        // cursor from the resolver means no rows, so the result is empty.
        context.contentResolver.query(IMAGES, columns, bucketId?.let { "${MediaStore.Images.Media.BUCKET_ID} = ?" },
            bucketId?.let { arrayOf(it) }, "${MediaStore.Images.Media.DATE_ADDED} DESC")?.use { while (it.moveToNext()) row(it) }
    }

    companion object {
        private val IMAGES: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }
}
