/*
 * Loads product templates that belong to the card category and caches them on the shared order.
 * The first call fetches them through the SDK and stores the result when the stream completes.
 * Later calls return the cached list at once.
 */
package com.zenvatia.printicularandroid.screen.templates.generic.model

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.printicularandroid.model.PrinticularOrder
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class TemplateRepository(
  private val printicularOrder: PrinticularOrder,
  private val printicularSdk: PrinticularSDK,
  private val isCard: Boolean
) {

  /**
   * Results are delivered either immediately from a non-empty cache or from onComplete, once every
   * page has been filtered. A cached list that is empty is treated like no cache, so the templates
   * are fetched again.
   */
  fun getCardTemplates(onNextItems: (List<ProductTemplate>) -> Unit, onError: (Throwable) -> Unit) {
    val templates: MutableList<ProductTemplate> = printicularOrder.cardProductTemplates ?: mutableListOf()
    if (templates.isNotEmpty()) {
      onNextItems(templates)
    } else {
      // The card group filter is sent only when isCard is true; otherwise no group type is passed.
      val groupType = if (isCard) CARD_GROUP_TYPE else null
      printicularSdk.getTemplates(object : Subscriber<PagedProductTemplateResponse> {
        override fun onComplete() {
          // The cache is set only on completion, so an error leaves it unset and the next call
          // fetches again.
          printicularOrder.cardProductTemplates = templates
          onNextItems(templates)
        }

        override fun onNext(productTemplateListDto: PagedProductTemplateResponse) {
          // A template is kept when any of its categories is named CARD; templates with no list or
          // no categories are skipped.
          productTemplateListDto.productTemplateList?.forEach { template ->
            val cardProductTemplateCategory = template.categories?.find { category ->
              category.category.name == CARD
            }
            if (cardProductTemplateCategory != null) {
              templates.add(template)
            }
          }
        }

        override fun onError(error: Throwable?) {
          // The failure is wrapped in a PrinticularSdkError with code 0, using a fallback message
          // when the error or its message is null.
          onError(PrinticularSdkError(0, error?.message ?: "Unknown error", Any()))
        }

        override fun onSubscribe(subscription: Subscription?) {
        }
      }, groupType, null, null, null, 10000, 0)
    }
  }

  companion object {
    const val CARD_GROUP_TYPE = "cards"
    const val CARD = "card"
  }
}
