/*
 * Loads product templates for a category from the SDK and pages through them. Card templates
 * (category 3) are cached on the PrinticularOrder. getDesignTemplates serves that cache, or
 * fetches a page starting after the cached count. page follows the shared nextLink. Both methods
 * pass results to a TemplateSubscriber, which filters each page, updates nextLink, writes card
 * templates back to the order, and calls the supplied callbacks.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.model

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.printicularandroid.model.PrinticularOrder
import org.reactivestreams.Subscriber

class TemplateRepository(val printicularOrder: PrinticularOrder, private val printicularSdk: PrinticularSDK) {

  companion object {
    /**
     * Shared by every instance through the companion object. TemplateSubscriber.onNext overwrites
     * it after each page, and a null value sends page back to getDesignTemplates when a card cache
     * exists.
     */
    var nextLink: String? = null
    /**
     * Used as the page size for the first request; the offset comes from getOffset.
     */
    private const val TEMPLATES_PER_PAGE = 5
    private const val CARD = "card"
    private const val CARD_GROUP_TYPE = "cards"
    private const val STEIN = "drinkware-glass-stein"
    private const val DRINKWARE = "drinkware"
    private const val STEIN_GROUP_TYPE = "glass-stein"
    private const val MUGS_GROUP_TYPE = "photo-mugs"
  }

  fun getDesignTemplates(categoryId: Int, forceUpdate: Boolean,
                         onNextItems: (List<ProductTemplate>) -> Unit,
                         onError: (Throwable) -> Unit,
                         onLastPageFetched: () -> Unit) {
    // Only category 3 has a cached source; any other id starts from an empty list and always goes
    // to the SDK.
    val templates: List<ProductTemplate> = when (categoryId) {
      3 -> printicularOrder.cardProductTemplates ?: ArrayList<ProductTemplate>()
      else -> ArrayList<ProductTemplate>()
    }

    // Cached card templates are reused unless an update is forced
    if (templates.isNotEmpty() && !forceUpdate) {
      onNextItems(templates)
      return
    }

    // The group type falls back to an empty string for any id but 3. Example: with 10 cached card
    // templates and forceUpdate true, the offset is 10 and the subscriber starts from those 10,
    // appending the new page to them.
    printicularSdk.getTemplates(
      getSubscriber(templates, categoryId, onNextItems, onError, onLastPageFetched),
      getTemplateGroupType(categoryId) ?: "",
      null,
      null,
      null,
      TEMPLATES_PER_PAGE,
      getOffset(categoryId)
    )
  }

  fun page(categoryId: Int, onNextItems: (List<ProductTemplate>) -> Unit,
           onError: (Throwable) -> Unit,
           onLastPageFetched: () -> Unit) {
    val templates: List<ProductTemplate> = when (categoryId) {
      3 -> printicularOrder.cardProductTemplates ?: ArrayList<ProductTemplate>()
      else -> ArrayList<ProductTemplate>()
    }

    // This checks the card cache whatever categoryId is, and restarts with a forced fetch whose
    // offset equals the cache size.
    if (nextLink == null && !printicularOrder.cardProductTemplates.isNullOrEmpty()) {
      getDesignTemplates(categoryId, true, onNextItems, onError, onLastPageFetched)
      return
    }

    printicularSdk.getPagedTemplates(nextLink,
      getSubscriber(templates, categoryId, onNextItems, onError, onLastPageFetched))
  }

  private fun getSubscriber(currentTemplates: List<ProductTemplate>,
                            categoryId: Int,
                            onNextItems: (List<ProductTemplate>) -> Unit,
                            onError: (Throwable) -> Unit,
                            onLastPageFetched: () -> Unit): Subscriber<PagedProductTemplateResponse> {
    return TemplateSubscriber(currentTemplates, categoryId, this, onNextItems, onLastPageFetched, onError)
  }

  private fun getTemplateGroupType(id: Int): String? {
    return when (id) {
      3 -> CARD_GROUP_TYPE
      else -> null
    }
  }

  /**
   * Internal because TemplateSubscriber compares category names against this value; ids 47 and 22
   * map here but have no group type in getTemplateGroupType.
   */
  internal fun getTemplateType(id: Int): String? {
    return when (id) {
      3 -> CARD
      47 -> STEIN
      22 -> DRINKWARE
      else -> null
    }
  }

  private fun getTemplateGroupTypeFromProductCode(code: String): String? {
    return when (code) {
      "PMUG", "OLPMUG" -> MUGS_GROUP_TYPE
      "PSTEIN", "OLPSTEIN" -> STEIN_GROUP_TYPE
      else -> null
    }
  }

  /**
   * Only category 3 gets a nonzero offset, equal to the cached card count, or 0 when nothing is
   * cached.
   */
  private fun getOffset(categoryId: Int): Int {
    return when (categoryId) {
      3 -> printicularOrder.cardProductTemplates?.size ?: 0
      else -> 0
    }
  }
}
