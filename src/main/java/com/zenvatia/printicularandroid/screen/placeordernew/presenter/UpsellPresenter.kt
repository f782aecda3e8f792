/*
 * Backs the upsell card on the order screen, offering to switch an order item from one product to
 * another. At construction it finds the first order item that holds a line item for the upsell
 * task's original product. updateViews fills the subscribed view with the upsell's button, header
 * and thumbnail, but only when that item exists and the upsell's conditions hold. upsell runs the
 * task against the shared order and asks the view to refresh. Products are looked up through
 * getProduct, which checks whether the current fulfillment setup can offer them.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.model.conditiondata.Upsell
import com.zenvatia.printicularandroid.model.conditiondata.tasks.TaskAddProduct
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ThumbnailDisplayType
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.settings.PrintServiceSettings
import com.zenvatia.printicularandroid.util.ProductUtils

class UpsellPresenter(
    private val printServiceSettings: PrintServiceSettings,
    private val printicularOrder: PrinticularOrder,
    private val upsell: Upsell
) : PlaceOrderNewContract.UpsellPresenter {

    var view: PlaceOrderNewContract.UpsellView? = null

    /**
     * Null when the task is not a TaskAddProduct or when no order item has a line item for the
     * original product; updateViews then does nothing.
     */
    private var orderItem: OrderItem? = printicularOrder.orderItems.firstOrNull {
        val task = upsell.task as? TaskAddProduct ?: return@firstOrNull false
        val originalProduct = getProduct(task.originalProductId)
        it.getLineItem(originalProduct) != null
    }

    override fun subscribe(view: PlaceOrderNewContract.UpsellView) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    override fun updateViews() {
        val orderItem = orderItem ?: return

        // Conditions are checked on every refresh, so the card stops updating once the order no
        // longer qualifies.
        if (!upsell.doesMeetAllConditions(printicularOrder)) {
            return
        }

        val viewData = upsell.upsellViewData

        view?.setButtonColor(viewData.buttonColor)

        view?.setButtonText(viewData.buttonText)

        view?.setButtonTextColor(viewData.buttonTextColor)

        view?.setHeaderText(viewData.titleText)

        val task = upsell.task as? TaskAddProduct ?: return

        val originalProduct = getProduct(task.originalProductId) ?: return
        val upsellProduct = getProduct(task.upsellProductId) ?: return

        // Only these two display types resize the thumbnail view; any other type keeps its current
        // size but still gets the thumbnail image below.
        when (viewData.thumbnailDisplayType) {
            ThumbnailDisplayType.FRAMED_USER_IMAGE -> {
                setFramedUserImage(upsellProduct)
            }

            ThumbnailDisplayType.PRODUCT_IMAGE_THUMBNAIL -> {
                setProductImageThumbnail(upsellProduct)
            }

            else -> {}
        }

        view?.setThumbnailImage(
            orderItem,
            originalProduct,
            upsellProduct,
            orderItem.getLineItem(upsellProduct)?.thumbnailMatrix
        )
    }

    override fun upsell() {
        // This changes the shared order; invokeUpdate lets the screen redraw from the new state.
        upsell.task.runTask(printicularOrder)
        view?.invokeUpdate()
    }

    private fun setFramedUserImage(productData: Product) {
        orderItem ?: return

        // Photo chosen for the upsell product, used to pick a frame that suits it.
        val photo = orderItem!!.getPhoto(productData)

        val frame = ProductUtils.getSuitableFrame(photo, productData) ?: return
        view?.setThumbnailViewSize(frame.productImageFrame)
        view?.setFrameImage(frame)
    }

    private fun setProductImageThumbnail(productData: Product) {
        orderItem ?: return

        // Needs an existing line item for the upsell product; without one the view size is left as
        // it is.
        val lineItem = orderItem?.getLineItem(productData) ?: return

        view?.run {
            val photo = orderItem!!.getPhoto(productData)
            val isProductOrderItem = orderItem!!.isProductOrderItem

            setThumbnailViewSize(photo, lineItem, isProductOrderItem)
        }
    }

    /**
     * Gives the print service's product only when it can be fulfilled: always for DELIVERY and for
     * single-retailer PICKUP, and for multi-retailer PICKUP only if the selected store lists the
     * id. For example, multi-retailer PICKUP with a store that lacks the id returns null, even
     * when the print service has the product.
     */
    private fun getProduct(productId: String): Product? {
        val storeHasProduct = printicularOrder.store
            ?.products
            ?.firstOrNull { it.id == productId } != null

        return if ((printicularOrder.printService.fulfillmentType == FulfillmentType.PICKUP && !printServiceSettings.isSingleRetailer && storeHasProduct)
            || printicularOrder.printService.fulfillmentType == FulfillmentType.PICKUP && printServiceSettings.isSingleRetailer
            || printicularOrder.printService.fulfillmentType == FulfillmentType.DELIVERY
        ) {
            printicularOrder.printService.products.firstOrNull { it.id == productId }
        } else null
    }
}
