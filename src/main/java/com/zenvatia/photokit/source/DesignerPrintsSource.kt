/*
 * Needs no login and offers a single ALL album. loadPhotos asks for the first page, and page()
 * follows the next link saved from the latest response, giving an empty list once no link is held.
 * Both go through templates(), which turns the SDK's Subscriber callbacks into an Observable and
 * maps every usable template to a photo with one related photo per usable variant.
 */
package com.zenvatia.photokit.source

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse
import com.zenvatia.photokit.models.Album
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.PagedPhotoSource
import com.zenvatia.photokit.models.Photo
import com.zenvatia.photokit.models.PhotoAlbum
import io.reactivex.Completable
import io.reactivex.Observable
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * Designer art prints: the API's product templates of one group type, paged, each as a
 * DesignerPrintsPhoto whose id carries the source's prefix.
 */
class DesignerPrintsSource(private val idPrefix: String, private val templateType: String) : PagedPhotoSource() {

    override fun getSourceType() = SourceTypeEnum.API_PHOTO

    override fun isPagedSource() = true

    override fun isLoggedIn(context: Context) = true

    override fun login(activity: Activity): Completable = Completable.complete()

    override fun logOut(context: Context) {}

    override fun loadAlbums(context: Context): Observable<List<Album>> = Observable.just(listOf(PhotoAlbum(ALL, ALL)))

    /** The first page. */
    override fun loadPhotos(context: Context, album: PhotoAlbum): Observable<List<Photo>> = templates {
        PrinticularSDK.shared(context).getTemplates(it, templateType, null, null, null, NUMBER_OF_ITEMS_TO_PAGE, 0)
    }

    /** The page after the last one loaded; empty after the last page. */
    override fun page(context: Context): Observable<List<Photo>> =
        next?.let { url -> templates { PrinticularSDK.shared(context).getPagedTemplates(url, it) } } ?: Observable.just(emptyList())

    private fun templates(request: (Subscriber<PagedProductTemplateResponse>) -> Unit): Observable<List<Photo>> = Observable.create { emitter ->
        request(object : Subscriber<PagedProductTemplateResponse> {
            override fun onSubscribe(s: Subscription) {}
            override fun onError(t: Throwable) = emitter.onError(t)
            override fun onComplete() = emitter.onComplete()
            override fun onNext(response: PagedProductTemplateResponse) {
                // This is stored before emitting, so a subscriber that calls page() from onNext
                // already sees the new link. A null link makes the following page() emit an empty
                // list.
                next = response.links?.next
                emitter.onNext(response.data.mapNotNull { template ->
                    val page = template.variants?.firstOrNull()?.pages?.firstOrNull()
                    // The preview image comes first, else the first variant's first page raster. A
                    // template with neither is dropped, so a page can hold fewer photos than
                    // requested.
                    val imageUrl = template.preview?.url ?: page?.rasterUrl ?: return@mapNotNull null
                    // The full-size URL falls back to the display image when the first page has no
                    // raster.
                    DesignerPrintsPhoto(idPrefix + template.id, Uri.parse(imageUrl), template.thumbnail?.url?.let(Uri::parse),
                        page?.rasterUrl ?: imageUrl, template.id, SourceTypeEnum.API_PHOTO).apply {
                        templateCategories = template.categories.orEmpty()
                        // Related ids append the variant index, so prefix "dp_" and template 42
                        // give "dp_42_0" and "dp_42_1". A variant without a first page or raster
                        // is skipped but still uses up its index, so the ids can have gaps.
                        relatedPhotos = template.variants.orEmpty().mapIndexedNotNull { i, variant ->
                            val variantPage = variant.pages?.firstOrNull() ?: return@mapIndexedNotNull null
                            val uri = Uri.parse(variantPage.rasterUrl ?: return@mapIndexedNotNull null)
                            Photo("$idPrefix${template.id}_$i", uri, uri, SourceTypeEnum.API_PHOTO).apply {
                                // Missing dimensions fall back to 0.
                                width = variantPage.width?.toInt() ?: 0
                                height = variantPage.height?.toInt() ?: 0
                            }
                        }
                        width = page?.width?.toInt() ?: 0
                        height = page?.height?.toInt() ?: 0
                    }
                })
            }
        })
    }
}
