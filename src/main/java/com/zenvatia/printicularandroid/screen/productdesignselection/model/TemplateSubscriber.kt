/*
 * Collects templates from paged SDK responses into a list seeded with the templates already known,
 * keeping only matching ones. onNext filters a page, reports the last page and stores the next
 * link. onComplete hands the whole list to onNextItems and, for category 3, saves it on the order.
 * Errors are wrapped in PrinticularSdkError with code 0.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.model

import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class TemplateSubscriber(currentTemplates: List<ProductTemplate>,
                         private val categoryId: Int,
                         private val repository: TemplateRepository,
                         private val onNextItems: (List<ProductTemplate>) -> Unit,
                         private val onLastPageFetched: () -> Unit,
                         private val onError: (Throwable) -> Unit) : Subscriber<PagedProductTemplateResponse> {

  /**
   * toMutableList makes a new list, so appending pages leaves the caller's list untouched.
   */
  val templates = currentTemplates.toMutableList()

  override fun onComplete() {
    // The stored list becomes the cache and the offset base that TemplateRepository reads on later
    // calls.
    if (categoryId == 3) {
      repository.printicularOrder.cardProductTemplates = templates
    }

    onNextItems(templates)
  }

  override fun onSubscribe(s: Subscription?) { }

  override fun onNext(response: PagedProductTemplateResponse?) {
    // Keep only templates with a raster preview that belong to the requested category
    response?.productTemplateList?.forEach { template ->

      val hasVariantWithDrawablePages = template.variants.any { variant ->
        variant.pages?.firstOrNull()?.rasterUrl?.isNotEmpty() ?: false
      }

      // The comparison uses getTemplateType, so category 3 matches categories named by CARD.
      val hasCategoryForSelectedType = template.categories?.any { category ->
        category.category.name == repository.getTemplateType(categoryId)
      } ?: false

      if (hasVariantWithDrawablePages && hasCategoryForSelectedType) {
        templates.add(template)
      }
    }

    // The last page is reported when there is no next link, or when the link just fetched
    // equals a non-null last link.
    if (response?.links?.next == null) {
      onLastPageFetched()
    } else if (TemplateRepository.nextLink == response.links?.last && null != response.links.last) {
      onLastPageFetched()
    }

    // Assigned after the checks, so the comparison above still sees the link of the page just
    // fetched.
    TemplateRepository.nextLink = response?.links?.next
  }

  override fun onError(t: Throwable?) {
    // The original throwable is replaced, and only its message is kept, falling back to "Unknown
    // error" when it has none.
    onError.invoke(PrinticularSdkError(0,
      t?.message ?: "Unknown error",
      Object()))
  }
}
