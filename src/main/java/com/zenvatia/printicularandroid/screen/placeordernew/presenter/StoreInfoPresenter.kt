/*
 * Drives the pickup store section of the order screen. It holds the view between subscribe and
 * unsubscribe, shows or hides the store edit control, formats the store's pickup ETA, and looks up
 * the nearest active store. getNearestStore shows a loading state, suspends on findStores, and on
 * success records the store both on the order and in StoreInfoState before asking the view to
 * refresh its details and map. Every view call goes through a nullable reference, so view updates
 * are skipped while no view is subscribed, though the store is still recorded.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState
import com.zenvatia.printicularandroid.settings.PrintServiceSettings
import kotlinx.coroutines.suspendCancellableCoroutine
import moe.banana.jsonapi2.ArrayDocument
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import java.util.Locale
import kotlin.coroutines.resume

/**
 * Presenter for the pickup store section
 */
class StoreInfoPresenter(
    override var sdk: PrinticularSDK,
    override var printicularOrder: PrinticularOrder,
    override var printServiceSettings: PrintServiceSettings
) : PlaceOrderNewContract.StoreInfoPresenter {

    var view: PlaceOrderNewContract.StoreInfoView? = null

    override fun subscribe(storeInfoView: PlaceOrderNewContract.StoreInfoView) {
        view = storeInfoView
    }

    override fun unsubscribe() {
        view = null
    }

    // A reorder keeps the store it was placed at
    override fun updateEditView() {
        if (printicularOrder.isReOrder) view?.hideEditStoreView() else view?.showEditStoreView()
    }

    /**
     * A missing or unparseable ETA returns without touching the view. Otherwise the ETA's date is
     * compared with today: today and tomorrow get their own wording with the short time, and any
     * other date gets the medium date plus the time.
     */
    override fun parsePickupInformation(originStore: Store, locale: Locale) {
        val eta = try {
            DateTime.parse(originStore.pickUpEta ?: return)
        } catch (e: IllegalArgumentException) {
            return
        }
        val time = DateTimeFormat.shortTime().withLocale(locale).print(eta)
        when (eta.toLocalDate()) {
            LocalDate.now() -> view?.setPickUpStringAsToday(time)
            LocalDate.now().plusDays(1) -> view?.setPickUpStringAsTomorrow(time)
            else -> view?.setPickUpStringAsDefault(DateTimeFormat.mediumDate().withLocale(locale).print(eta), time)
        }
    }

    /**
     * The first active store in the returned list is taken. A failed lookup, an empty list and a
     * list with no active store all end in the no-store view.
     */
    override suspend fun getNearestStore(currentLatitude: Double, currentLongitude: Double, searchingNearest: Boolean) {
        view?.showStoreLoadingView()
        val store = findStores(sdk, printicularOrder.printService.id.toInt(), printServiceSettings.retailerIds,
            currentLatitude, currentLongitude)?.firstOrNull { it.isActive }
        if (store == null) {
            view?.showNoSelectedStoreView()
            return
        }
        // The order's store and StoreInfoState are set before the view is asked to show details,
        // so the view reads the new store.
        printicularOrder.setStore(store, searchingNearest)
        StoreInfoState.store = store
        view?.setSelectedStoreDetails()
        view?.showSelectedStoreView()
        view?.updateMapView()
    }
}

/** The print service's stores nearest first (unsorted without a place); null on failure. */
suspend fun findStores(sdk: PrinticularSDK, printServiceId: Int, retailerIds: String?, lat: Double?, lng: Double?): List<Store>? =
    suspendCancellableCoroutine { cont ->
        sdk.getStores(printServiceId, retailerIds, lat, lng, object : PrinticularCallback<ArrayDocument<Store>> {
            // Success resumes with the documents as a list, or with null when the result itself is
            // null. Failure also resumes with null instead of throwing, so callers only test for
            // null.
            override fun onSuccess(result: ArrayDocument<Store>?) = cont.resume(result?.toList())
            override fun onFailure(error: PrinticularSdkError?) = cont.resume(null)
        })
    }
