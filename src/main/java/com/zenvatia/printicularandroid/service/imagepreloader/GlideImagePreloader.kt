/*
 * Warms Glide's cache with images for print-service products, their categories or card templates,
 * so later screens can show them without waiting on the network. preloadImages chooses a branch by
 * PreloadType. The product and category branches pull print services from the caller's supplier.
 * The card branch issues one SDK templates request and also hands each response page to the
 * caller. Each pass keeps its own set of seen URLs or category ids so an image is requested once
 * per pass. Every request goes through preloadImage, which does nothing once the activity is
 * finishing or destroyed.
 */
package com.zenvatia.printicularandroid.service.imagepreloader

import android.app.Activity
import android.util.Log
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductCategoryImage
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.printicularandroid.GlideApp
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class GlideImagePreloader : ImagePreloader {
    override fun preloadImages(
        activity: Activity,
        type: PreloadType,
        onGetPrintServices: () -> List<PrintService>,
        onCardTemplatesFetched: (PagedProductTemplateResponse) -> Unit
    ) {
        // onGetPrintServices is invoked only for the two product branches. The card-template
        // branch never calls it.
        when (type) {
            PreloadType.PRODUCT_CATEGORY -> {
                val printServices = onGetPrintServices()
                preloadProductCategoryImages(activity, printServices)
            }
            PreloadType.PRODUCT -> {
                val printServices = onGetPrintServices()
                preloadProductImages(activity, printServices)
            }
            PreloadType.CARD_TEMPLATES -> {
                preloadCardTemplateImages(activity, onCardTemplatesFetched)
            }
        }
    }

    private fun preloadProductCategoryImages(
        activity: Activity,
        printServices: List<PrintService>
    ) {
        // The set lives only for this call, so deduplication does not carry over between
        // preloadImages calls.
        val loadedCategoryIds = HashSet<String>()

        for (service in printServices) {
            for (product in service.products) {
                if (product.category != null) {
                    preloadProductsCategoryImages(activity, product, loadedCategoryIds)
                }
            }
        }
    }

    private fun preloadProductImages(
        activity: Activity,
        printServices: List<PrintService>
    ) {
        val loadedProductImageURLs = HashSet<String>()

        for (service in printServices) {
            for (product in service.products) {
                if (product.productImages != null) {
                    preloadProductsImages(activity, product, loadedProductImageURLs)
                }
            }
        }
    }

    private fun preloadCardTemplateImages(
        activity: Activity,
        onCardTemplatesFetched: (PagedProductTemplateResponse) -> Unit,
    ) {
        val cardTemplates = ArrayList<ProductTemplate>()
        val loadedCardTemplateImageURLs = LinkedHashSet<String>()

        PrinticularSDK.shared(activity)
            .getTemplates(
                object : Subscriber<PagedProductTemplateResponse> {
                    override fun onSubscribe(subscription: Subscription) {
                        // Requesting Long.MAX_VALUE signals unbounded demand in Reactive Streams,
                        // so the SDK can emit every response without further requests.
                        subscription.request(Long.MAX_VALUE)
                    }

                    override fun onNext(response: PagedProductTemplateResponse) {
                        // Images for a page are queued before the caller's callback runs. The
                        // callback is still invoked when the page has no data.
                        response.data?.let { templates ->
                            cardTemplates.addAll(templates)
                            for (template in templates) {
                                preloadCardTemplatesImages(activity, template, loadedCardTemplateImageURLs)
                            }
                        }
                        onCardTemplatesFetched(response)
                    }

                    override fun onError(throwable: Throwable) {
                    }

                    override fun onComplete() {
                    }
                },
                "cards",
                null,
                null,
                null,
                100,
                0
            )
    }

    /**
     * Preview and thumbnail share one seen-URL set. If both carry the same URL it is preloaded
     * once, and a URL already seen on an earlier template is skipped.
     */
    internal fun preloadCardTemplatesImages(
        activity: Activity,
        template: ProductTemplate,
        loadedCardTemplateImageURLs: MutableSet<String>
    ) {
        template.preview?.let {
            if (it.url != null && !loadedCardTemplateImageURLs.contains(it.url!!)) {
                preloadImage(activity, it.url)
                loadedCardTemplateImageURLs.add(it.url!!)
            }
        }

        template.thumbnail?.let {
            if (it.url != null && !loadedCardTemplateImageURLs.contains(it.url!!)) {
                preloadImage(activity, it.url)
                loadedCardTemplateImageURLs.add(it.url!!)
            }
        }
    }

    private fun preloadProductsImages(
        activity: Activity,
        product: Product,
        loadedProductImageURLs: MutableSet<String>
    ) {
        product.productImages?.let { productImages ->
            for (productImage in productImages) {
                // Null entries in the image list are skipped rather than aborting the product.
                if (productImage == null) continue

                productImage.url?.let { productUrl ->
                    if (!loadedProductImageURLs.contains(productUrl)) {
                        preloadImage(activity, productUrl)
                        loadedProductImageURLs.add(productUrl)
                    }
                }
            }
        }
    }

    private fun preloadProductsCategoryImages(
        activity: Activity,
        product: Product,
        loadedCategoryIds: MutableSet<String>
    ) {
        // A category id is recorded only when a thumbnail was found. A category with no qualifying
        // thumbnail is therefore scanned again for every product that shares it.
        if (product.category == null || loadedCategoryIds.contains(product.category!!.id))
            return

        var thumbnailImage: ProductCategoryImage? = null

        for (image in product.category!!.images) {
            // An image qualifies only with metadata, a non-empty URL and mobile metadata. The
            // first one flagged as a thumbnail wins and ends the scan.
            if (image.productImageMetaData == null || image.url == null || image.url!!.isEmpty())
                continue

            if (image.productImageMetaData!!.mobileMetaData == null)
                continue

            if (image.productImageMetaData!!.mobileMetaData!!.isThumbnail) {
                thumbnailImage = image
                loadedCategoryIds.add(product.category!!.id)
                break
            }
        }

        thumbnailImage?.let {
            preloadImage(activity, it.url)
        }
    }

    private fun preloadImage(activity: Activity, url: String?) {
        // Glide refuses to start loads for a destroyed activity, so the request is dropped
        // instead.
        if (activity.isFinishing || activity.isDestroyed)
            return

        url?.let {
            // preload() fetches the image into Glide's caches without binding it to a view.
            GlideApp.with(activity)
                .load(it)
                .preload()

            Log.i("PRELOADER", "Pre-loading $it")
        }
    }
}
