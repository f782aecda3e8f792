/*
 * Loads a past order through the account SDK and either renders it on the details view or rebuilds
 * it as a new order. Each public call goes through order(), which runs its block only on success;
 * failures are logged, and a 401 sends the view back to login. Reorder keeps line items whose
 * image and product still exist in the matching print service and looks the original store up
 * again. fillOrder then overwrites the shared PrinticularOrder and picks the next screen. Late
 * callbacks after unsubscribe find a null view and do nothing.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.presenter

import android.location.Address
import android.location.Geocoder
import android.net.Uri
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Address
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2LineItem
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Order
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.orderdetails.OrderDetailContract
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import moe.banana.jsonapi2.ArrayDocument
import com.galvaren.printicularsdk.model.jsonapi.Address as OrderAddress

class OrderDetailPresenter(
    private val userAccountSdk: UserAccountSdk,
    private val sdk: PrinticularSDK,
    private val tracker: AnalyticsInterface
) : OrderDetailContract.Presenter {
    private var view: OrderDetailContract.View? = null

    override fun subscribe(view: OrderDetailContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    private fun order(orderId: String, onOrder: (V2Order) -> Unit) {
        userAccountSdk.getOrder(orderId, object : PrinticularCallback<V2Order> {
            override fun onSuccess(result: V2Order) = onOrder(result)

            override fun onFailure(error: PrinticularSdkError) {
                tracker.logError("ORDER_DETAILS", error.msg)
                // HTTP 401 (unauthorized) returns the user to login with the SDK message, or an
                // empty one; other failures leave the view unchanged.
                if (error.data == 401) view?.revertToLoginScreen(error.msg ?: "")
            }
        })
    }

    override fun getOrderDetails(orderId: String, availablePrintServices: List<PrintService>) = order(orderId) { order ->
        val view = view ?: return@order
        view.displayOrderInfo(order)
        // The status resource drives the icon, support contact and FAQ flag. For example,
        // "canceled" gives order_status_failed, so showFailedStatus and showContactSupport run and
        // orderSucceeded is false.
        val status = orderStatus(order)
        view.setOrderStatusText(status)
        when (status) {
            R.string.order_status_failed -> view.showFailedStatus()
            R.string.order_status_shipped -> view.showDeliveryStatus()
            R.string.order_status_ready -> view.showPickUpStatus()
            else -> view.showOrderInProgressStatus()
        }
        if (status == R.string.order_status_failed) view.showContactSupport() else view.hideContactSupport()
        val address = order.address
        val store = order.store
        // A store means pickup, so the delivery block is hidden; with no address the map falls
        // back to the store alone.
        if (store != null) {
            view.showPickUpAddress()
            view.hideDeliveryAddress()
            if (address != null) view.displayPickupInformation(address, store) else view.displayMapLocation(store, null)
        } else {
            view.hidePickUpAddress()
            if (address != null) {
                view.showDeliveryAddress()
                view.displayDeliveryInformation(address, order)
            } else view.hideDeliveryAddress()
        }
        view.displayFaqLinkAndSupportEmail(order.printService.id, orderId, status != R.string.order_status_failed)
        // Reorder is offered only if the order's print service is among those passed in.
        if (availablePrintServices.any { it.id == order.printService.id }) view.showReOrderButton() else view.hideReOrderButton()
    }

    override fun getOrderImages(orderId: String, countryCode: String) = order(orderId) { order ->
        view?.displayOrderImages(order.singleLineItems.orEmpty().filter { !it.imageUrl.isNullOrBlank() })
    }

    override fun reorder(orderId: String, printicularOrder: PrinticularOrder) = order(orderId) { order ->
        val printService = printicularOrder.availablePrintServices?.firstOrNull { it.id == order.printService.id }
        val products = printService?.products.orEmpty()
        // An item is kept only if it has an image URL and its product id is still sold. For
        // example, three items, one with a withdrawn product, give two kept and one dropped.
        val (kept, dropped) = order.singleLineItems.orEmpty()
            .partition { li -> !li.imageUrl.isNullOrBlank() && products.any { it?.id == li.productId } }
        // Stops before the shared order is touched.
        if (printService == null || kept.isEmpty()) {
            view?.showNoItemsReorderableWarning()
            return@order
        }
        val v2Store = order.store
        // A delivery order, which has no store, is filled at once without a store.
        if (v2Store == null) return@order fillOrder(printicularOrder, printService, order, null, kept, dropped)
        // The original store, with its products, if the print service still lists it.
        sdk.getStores(printService.id.toInt(), null, v2Store.latitude, v2Store.longitude, object : PrinticularCallback<ArrayDocument<Store>> {
            // The store is matched by id among those near the old coordinates; no match gives a
            // null store.
            override fun onSuccess(result: ArrayDocument<Store>?) =
                fillOrder(printicularOrder, printService, order, result?.firstOrNull { it.id == v2Store.id }, kept, dropped)

            // A failed lookup still completes the reorder, only without a store.
            override fun onFailure(error: PrinticularSdkError) = fillOrder(printicularOrder, printService, order, null, kept, dropped)
        })
    }

    /** Replaces the current order with the kept line items, the print service, store or address and country. */
    private fun fillOrder(printicularOrder: PrinticularOrder, printService: PrintService, order: V2Order, store: Store?,
                          kept: List<V2LineItem>, dropped: List<V2LineItem>) {
        // Clearing first makes the reorder replace, not add to, the shared order's items.
        printicularOrder.orderItems.clear()
        printicularOrder.isReOrder = true
        printicularOrder.printService = printService
        printicularOrder.setStore(store, false)
        printicularOrder.address = order.address?.let { a ->
            OrderAddress().apply {
                name = a.name; line1 = a.lineOne; line2 = a.lineTwo; city = a.city; postcode = a.postCode; state = a.state ?: ""
            }
        }
        // The store's country wins over the address's. It matches a CountrySettings code or any of
        // its comma-separated sub-codes, ignoring case, and stays null when nothing matches.
        val country = order.store?.country ?: order.address?.country
        printicularOrder.reOrderCountry = CountrySettings.values().firstOrNull { c ->
            c.countryInfo.countryCode.equals(country, true) || c.countryInfo.subCountryCodes?.split(",")?.any { it.equals(country, true) } == true
        }
        for (li in kept) {
            val uri = Uri.parse(li.imageUrl)
            val orderItem = OrderItem(Photo("reorder_${li.id}", uri, uri, SourceTypeEnum.API_PHOTO))
            orderItem.lineItems.add(LineItem(orderItem).apply {
                // first cannot miss, because the partition kept only product ids found in this
                // same print service.
                product = printService.products.first { it?.id == li.productId }
                quantity = li.quantity ?: 1
            })
            printicularOrder.orderItems.add(orderItem)
        }
        val configs = ClientPrintServiceUtils.getPaymentConfigs(printicularOrder)
        // A single payment config is chosen automatically; several are left to the user.
        if (configs.size == 1) printicularOrder.paymentConfig = configs[0]
        tracker.logEvent("USER_ACCOUNT", "reorder", "order ${order.id}: ${kept.size} kept, ${dropped.size} dropped", null)
        // Dropped items are warned about first. Otherwise several configs open the payment sheet,
        // and one or none go straight to placing the order.
        when {
            dropped.isNotEmpty() -> view?.showRemovedLineItemsWarning(configs.size > 1, dropped)
            configs.size > 1 -> view?.showPaymentConfigBottomSheet()
            else -> view?.goToPlaceOrderScreen()
        }
    }

    /**
     * Runs on the IO dispatcher because Geocoder lookups block. Returns the first match.
     */
    override suspend fun getLocationsFromAddress(geocoder: Geocoder, address: V2Address): Address? = withContext(Dispatchers.IO) {
        try {
            @Suppress("DEPRECATION")
            geocoder.getFromLocationName("${address.lineOne}, ${address.city}, ${address.postCode}, ${address.country}", 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The status mapping is shared with the order list. It ignores case and treats a null or
     * unknown status as in progress. Finished statuses read as ready only when the order has a
     * store, and as shipped otherwise.
     */
    companion object {
        /** The status text for the order's status; the text also picks the icon. */
        fun orderStatus(order: V2Order) = when (order.status?.lowercase()) {
            "failed", "cancelled", "canceled", "rejected", "error" -> R.string.order_status_failed
            "shipped", "delivered" -> R.string.order_status_shipped
            "ready", "ready_for_pickup", "completed", "collected" ->
                if (order.store != null) R.string.order_status_ready else R.string.order_status_shipped
            else -> R.string.order_status_in_progress
        }
    }
}
