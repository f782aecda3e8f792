package com.zenvatia.photokit.source

import android.app.Activity
import android.content.Context
import com.galvaren.core.models.SourceTypeEnum
import com.zenvatia.photokit.models.Album
import com.zenvatia.photokit.models.PagedPhotoSource
import com.zenvatia.photokit.models.Photo
import com.zenvatia.photokit.models.PhotoAlbum
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Google Photos needs a Google sign-in, which this build cannot offer: the source is never logged in, its
 * token always counts as expired, and every load, login or renewal fails with [SignInUnavailableException].
 */
class GooglePhotosSource : PagedPhotoSource() {

    class SignInUnavailableException : IllegalStateException("Google Photos sign-in is unavailable")

    override fun getSourceType() = SourceTypeEnum.GOOGLE

    override fun isPagedSource() = true

    override fun isLoggedIn(context: Context) = false

    override fun login(activity: Activity): Completable = Completable.error(SignInUnavailableException())

    override fun logOut(context: Context) {}

    fun isTokenExpired(context: Context) = !isLoggedIn(context)

    /** Would re-fetch the photos' expiring base URLs under a renewed token. */
    fun renewGooglePhotos(photos: List<Photo>, context: Context): Observable<List<Photo>> =
        Observable.error(SignInUnavailableException())

    override fun page(context: Context): Observable<List<Photo>> = Observable.error(SignInUnavailableException())

    override fun loadAlbums(context: Context): Observable<List<Album>> = Observable.error(SignInUnavailableException())

    override fun loadPhotos(context: Context, album: PhotoAlbum): Observable<List<Photo>> =
        Observable.error(SignInUnavailableException())
}
