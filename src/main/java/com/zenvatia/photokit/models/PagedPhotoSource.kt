/*
 * Serves as the base for photo sources that load results page by page. Subclasses keep next, prev,
 * first and last cursors between page calls and supply page, album and photo loading as
 * Observables.
 */
package com.zenvatia.photokit.models

import android.content.Context
import io.reactivex.Observable

abstract class PagedPhotoSource : PhotoSource() {
    companion object {
        const val NUMBER_OF_INITIAL_ITEMS = 1000
        const val NUMBER_OF_ITEMS_TO_PAGE = 20
    }

    protected var next : String? = null
    protected var prev : String? = null
    protected var first : String? = null
    protected var last : String? = null

    abstract fun page(context: Context): Observable<List<Photo>>
    abstract override fun loadAlbums(context: Context): Observable<List<Album>>
    abstract override fun loadPhotos(context: Context, album: PhotoAlbum): Observable<List<Photo>>
}
