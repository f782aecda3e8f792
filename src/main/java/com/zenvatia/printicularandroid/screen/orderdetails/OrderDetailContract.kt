/*
 * Sets the contract between the order-details screen and its presenter. The view subscribes and
 * then asks for details, images or a reorder. The presenter fetches the order by id and pushes its
 * parts back through the show, hide and display calls. A reorder ends in exactly one of the
 * removed-items warning, the payment sheet or the place-order call, or in the no-items warning.
 */
package com.zenvatia.printicularandroid.screen.orderdetails

import android.location.Address
import android.location.Geocoder
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Address
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2LineItem
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Order
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Store
import com.zenvatia.printicularandroid.model.PrinticularOrder

interface OrderDetailContract {
    interface View {
        fun showPickUpAddress()
        fun hidePickUpAddress()
        fun showDeliveryAddress()
        fun hideDeliveryAddress()
        fun showReOrderButton()
        fun hideReOrderButton()
        fun showOrderData()
        fun reorder()
        fun displayOrderInfo(singleOrder: V2Order)
        fun displayPickupInformation(address: V2Address, store: V2Store)
        fun displayDeliveryInformation(address: V2Address, order: V2Order)
        fun displayOrderImages(lineItems: List<V2LineItem>)
        fun displayFaqLinkAndSupportEmail(printServiceId: String, orderId: String, orderSucceeded: Boolean)
        /**
         * Receives one of the order_status string resources chosen by
         * OrderDetailPresenter.orderStatus.
         */
        fun setOrderStatusText(stringRes: Int)
        fun showOrderInProgressStatus()
        fun showDeliveryStatus()
        fun showPickUpStatus()
        fun showFailedStatus()
        fun showContactSupport()
        fun hideContactSupport()
        fun revertToLoginScreen(errorMessage: String)
        fun displayMapLocation(store: V2Store?, address: V2Address?)
        fun showNoItemsReorderableWarning()
        /**
         * The flag is true when the rebuilt order has more than one payment config, so the payment
         * sheet should follow confirmation.
         */
        fun showRemovedLineItemsWarning(showPaymentConfigDialogOnConfirm: Boolean, lineItems: List<V2LineItem>)
        fun showPaymentConfigBottomSheet()
        fun goToPlaceOrderScreen()
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun getOrderDetails(orderId: String, availablePrintServices: List<PrintService>)
        fun getOrderImages(orderId: String, countryCode: String)
        fun reorder(orderId: String, printicularOrder: PrinticularOrder)
        /**
         * Returns null when the lookup finds nothing or throws.
         */
        suspend fun getLocationsFromAddress(geocoder: Geocoder, address: V2Address): Address?
    }
}
