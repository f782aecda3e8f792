/*
 * Handles the print-service response requested by the grid's retry button and feeds the outcome
 * back into that grid. On success it stores the services on the current order, rebuilds sticker or
 * gift products, registers client print services from the included resources and pushes the list
 * through the fragment's processor. On failure it reports the error to the fragment and shows the
 * SDK message in a snackbar.
 */
package com.zenvatia.printicularandroid.screen.addphotos

import android.view.View

import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.FixedProductUtils

import io.reactivex.Notification

import moe.banana.jsonapi2.ArrayDocument

internal class RetryPrintServicesCallback(private val fragment: ProductGridFragment, private val view: View) : PrinticularCallback<ArrayDocument<PrintService>> {

    override fun onSuccess(printServices: ArrayDocument<PrintService>?) {
        // A null document changes nothing, so the spinner shown by the retry button stays visible.
        if (printServices != null) {
            PrinticularApplication.getPrinticularOrder().availablePrintServices = printServices
            // Only STICKERS and GIFTS rebuild products here; any other source type sends an empty
            // list, which the fragment shows as the retry layout.
            var products = emptyList<Product>()
            when {
                fragment.sourceType == EnumSourceType.STICKERS ->
                    products = FixedProductUtils.getStickerProducts(fragment.context!!, PrinticularApplication.getPrinticularOrder())
                fragment.sourceType == EnumSourceType.GIFTS ->
                    products = FixedProductUtils.getGiftProducts(fragment.context!!, PrinticularApplication.getPrinticularOrder())
            }
            ClientPrintServiceUtils.setAvailableClientPrintServices(printServices.included, PrinticularApplication.getPrinticularOrder())
            fragment.productListPublishProcessor.onNext(Notification.createOnNext(products))
        }
    }

    override fun onFailure(printicularSdkError: PrinticularSdkError) {
        fragment.handleGettingProductError(printicularSdkError)
        ErrorUtils.displaySnackBar(fragment.context, view, printicularSdkError.msg)
    }
}
