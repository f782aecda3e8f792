/*
 * Shows the store picked for the current print order: name, address, pickup time, a favourite or
 * nearest flag and a static map, or else one of three panels (no store, no original store for a
 * reorder, or loading). On each resume it copies the order's store into the shared StoreInfoState.
 * It then shows that store, or falls back to the saved favourite store, or asks for location
 * permission and has the presenter look up the nearest store. The presenter is subscribed in
 * onCreateView and onResume, is unsubscribed in onPause, and drives the show/set methods here.
 * Most view changes run in coroutines launched on the main dispatcher, and the map is built on
 * each update and torn down in onPause.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.FragmentPlaceOrderStoreBinding
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.StoreInfoPresenter
import com.zenvatia.printicularandroid.screen.storesearch.StoreSearchActivity
import com.zenvatia.printicularandroid.util.AddressUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.HtmlUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoreInfoFragment : BaseFragment(), PlaceOrderNewContract.StoreInfoView {

    /**
     * Set through setOrderChangingEventListener and called with (false, true) once a store's
     * details have been written into the views.
     */
    override var orderChangingEventOccurredListener: ((Boolean, Boolean) -> Unit)? = null

    private lateinit var binding: FragmentPlaceOrderStoreBinding
    internal lateinit var presenter: PlaceOrderNewContract.StoreInfoPresenter

    /**
     * Becomes true once any answer to the location request arrives, so
     * requestPermissionForClosestStore never asks twice and shows the no-store panel instead.
     */
    private var requestedLocationPermission: Boolean = false

    // Views
    private lateinit var noStoreView: View
    private lateinit var loadingStoreView: View
    private lateinit var noOriginalStoreView: View
    private lateinit var mapView: MapView
    /**
     * True between updateMapView's onCreate/onResume and onPause's teardown, so onPause only
     * pauses and destroys a map that was started.
     */
    private var isMapCreated = false
    private lateinit var storeNameTextView: TextView
    private lateinit var flagTextView: TextView
    private lateinit var editTextView: TextView
    private lateinit var addressTextView: TextView
    private lateinit var cityTextView: TextView
    private lateinit var pickupInfo: TextView

    /**
     * Binding must be inflated before initView reads from it, and the presenter must exist before
     * subscribe is called on it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPlaceOrderStoreBinding.inflate(layoutInflater, container, false)
        initView()
        initPresenter()
        presenter.subscribe(this)
        return binding.root
    }

    /**
     * Seeds StoreInfoState before any view exists; onResume reads the order again because the
     * store may change while another screen is open.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val printicularOrder = PrinticularApplication.getPrinticularOrder()
        StoreInfoState.store = printicularOrder.store
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
        val printicularOrder = PrinticularApplication.getPrinticularOrder()
        StoreInfoState.store = printicularOrder.store
        if (StoreInfoState.store != null) {
            setSelectedStoreDetails()
            showSelectedStoreView()
            updateMapView()
        } else {
            // Only sets StoreInfoState.store when the order is not DELIVERY and a favourite is
            // saved. The checks below then split three ways: no store on a fresh order leads to
            // the permission flow; no store on a reorder shows the no-original-store panel; a
            // restored favourite shows the no-store panel, and the lookup launched there is left
            // to the presenter.
            restoreSelectedStore()
            //If there is no pre-selected store and the order is not a reorder
            if (StoreInfoState.store == null && !printicularOrder.isReOrder) {
                requestPermissionForClosestStore()
            } else if (StoreInfoState.store == null && printicularOrder.isReOrder) {
                showNoOriginalStoreView()
            } else {
                showNoSelectedStoreView()
            }
        }
    }
    /**
     * Only this fragment's request code is handled. An empty grantResults, as on a cancelled
     * dialog, counts as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == LOCATION_PERMISSION_CODE) {
            requestedLocationPermission = true
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                findNearestStore()
            } else {
                showNoSelectedStoreView()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
        // updateMapView creates and resumes the map again on the next resume. A map that was
        // never created has nothing to release.
        if (isMapCreated) {
            mapView.onPause()
            mapView.onDestroy()
            isMapCreated = false
        }
    }
    internal lateinit var ivEdit: ImageView
    internal lateinit var tvNoStore: TextView
    internal lateinit var constraintLayout: ConstraintLayout
    /**
     * Caches the views from the binding and its included layouts. The no-store panel, the
     * no-original-store panel and the edit text all open store search.
     */
    private fun initView() {
        noStoreView = binding.includeNoStore.root
        tvNoStore = binding.includeNoStore.tvNoStore
        ivEdit = binding.includeNoStore.imageViewEdit
        noStoreView.setOnClickListener { goToStoreSearchScreen() }

        noOriginalStoreView = binding.includeNoOriginalStore.root
        noOriginalStoreView.setOnClickListener { goToStoreSearchScreen() }

        loadingStoreView = binding.includeFindingStore.root

        constraintLayout = binding.constraintLayoutStore
        storeNameTextView = binding.tvStoreName
        flagTextView = binding.tvFlag
        editTextView = binding.tvEdit
        addressTextView = binding.tvAddress
        cityTextView = binding.tvCityStateNPost
        pickupInfo = binding.tvPickupInfo
        mapView = binding.mapView

        editTextView.setOnClickListener { goToStoreSearchScreen() }
    }

    private fun initPresenter() {
        // Built once per view creation from the application's current order and the print service
        // settings read from the context.
        presenter = StoreInfoPresenter(sdk, PrinticularApplication.getPrinticularOrder(), GeneralUtils.getPrintServiceSettings(context))
    }

    override fun showSelectedStoreView() {
        launch(Dispatchers.Main) {
            storeNameTextView.visibility = View.VISIBLE
            addressTextView.visibility = View.VISIBLE
            cityTextView.visibility = View.VISIBLE
            flagTextView.visibility = View.VISIBLE
            loadingStoreView.visibility = View.GONE

            noStoreView.visibility = View.GONE

            noOriginalStoreView.visibility = View.GONE
            // The hidingMap flag keeps a map hidden by hideMap from coming back each time a store
            // is shown.
            mapView.visibility = if (hidingMap) View.GONE else View.VISIBLE

            // The edit control's visibility is not set here; it is left to the presenter's
            // updateEditView.
            presenter.updateEditView()
        }
    }

    /**
     * Unlike the loading and no-original panels, this one leaves editTextView's visibility as it
     * was.
     */
    override fun showNoSelectedStoreView() {
        launch(Dispatchers.Main) {
            noOriginalStoreView.visibility = View.GONE
            storeNameTextView.visibility = View.GONE
            flagTextView.visibility = View.GONE
            addressTextView.visibility = View.GONE
            cityTextView.visibility = View.GONE
            pickupInfo.visibility = View.GONE
            mapView.visibility = View.GONE
            flagTextView.visibility = View.GONE
            loadingStoreView.visibility = View.GONE

            noStoreView.visibility = View.VISIBLE
        }
    }

    override fun showStoreLoadingView() {
        launch(Dispatchers.Main) {
            noOriginalStoreView.visibility = View.GONE
            storeNameTextView.visibility = View.GONE
            flagTextView.visibility = View.GONE
            editTextView.visibility = View.GONE
            addressTextView.visibility = View.GONE
            cityTextView.visibility = View.GONE
            pickupInfo.visibility = View.GONE
            mapView.visibility = View.GONE
            flagTextView.visibility = View.GONE

            loadingStoreView.visibility = View.VISIBLE

            noStoreView.visibility = View.GONE
        }
    }

    override fun showNoOriginalStoreView() {
        launch(Dispatchers.Main) {
            noOriginalStoreView.visibility = View.VISIBLE
            storeNameTextView.visibility = View.GONE
            flagTextView.visibility = View.GONE
            editTextView.visibility = View.GONE
            addressTextView.visibility = View.GONE
            cityTextView.visibility = View.GONE
            pickupInfo.visibility = View.GONE
            mapView.visibility = View.GONE
            flagTextView.visibility = View.GONE

            loadingStoreView.visibility = View.GONE

            noStoreView.visibility = View.GONE
        }
    }

    /**
     * Runs on the calling thread with no launch, so callers must already be on the main thread.
     */
    override fun showEditStoreView() {
        editTextView.visibility = View.VISIBLE
    }

    override fun hideEditStoreView() {
        editTextView.visibility = View.GONE
    }

    /**
     * The third argument is false here and true in findNearestStore, where coordinates come from
     * the device. A missing coordinate becomes 0.0, and a missing favourite returns with
     * StoreInfoState unchanged.
     */
    @SuppressLint("MissingPermission")
    override fun restoreSelectedStore() {
        if (isAdded && PrinticularApplication.getPrinticularOrder().printService.fulfillmentType != FulfillmentType.DELIVERY) {
            val favouriteStore: Store = GeneralUtils.getFavouriteStore(requireContext()) ?: return
            launch {
                presenter.getNearestStore(favouriteStore.latitude?.toDouble() ?: 0.0, favouriteStore.longitude?.toDouble() ?: 0.0, false)
            }
            StoreInfoState.store = favouriteStore
        }
    }

    /**
     * Skipped when detached, because requireContext would throw.
     */
    override fun requestPermissionForClosestStore() {
        if (!isAdded) return

        // Goes on without asking if fulfillment is neither PICKUP nor KIOSK, or permission is
        // already granted, or it was asked before. Example: a DELIVERY order on its first pass
        // calls findNearestStore, whose own check then shows the no-store panel. A first-time
        // PICKUP order without permission opens the system dialog, whose answer arrives in
        // onRequestPermissionsResult.
        if (PrinticularApplication.getPrinticularOrder().printService.fulfillmentType != FulfillmentType.PICKUP && PrinticularApplication.getPrinticularOrder().printService.fulfillmentType != FulfillmentType.KIOSK ||
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || requestedLocationPermission
        ) {
            if (requestedLocationPermission) {
                showNoSelectedStoreView()
            } else {
                findNearestStore()
            }
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_CODE)
        }
    }

    @SuppressLint("MissingPermission")
    override fun findNearestStore() {
        if (!isAdded) return

        // Repeats the fulfillment and permission check, so only PICKUP or KIOSK orders with fine
        // location granted ever query the device.
        if (PrinticularApplication.getPrinticularOrder().printService.fulfillmentType != FulfillmentType.PICKUP && PrinticularApplication.getPrinticularOrder().printService.fulfillmentType != FulfillmentType.KIOSK ||
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            showNoSelectedStoreView()
        } else {
            // lastLocation gives the cached fix and may be null when none exists; both a null fix
            // and a failed task fall back to the no-store panel.
            LocationServices.getFusedLocationProviderClient(requireContext())
                    .lastLocation
                    .addOnSuccessListener { location ->
                        if (location == null) {
                            showNoSelectedStoreView()
                        } else {
                            launch {
                                presenter.getNearestStore(location.latitude, location.longitude, true)
                            }
                        }
                    }
                    .addOnFailureListener {
                        showNoSelectedStoreView()
                    }
        }
    }

    /**
     * The store is read when the coroutine runs, not when this is called, and a null store ends it
     * before any view or listener is touched.
     */
    override fun setSelectedStoreDetails() {
        if (!isAdded) return
        launch(Dispatchers.Main) {
            var store: Store = StoreInfoState.store ?: return@launch
            storeNameTextView.text = store.name
            addressTextView.text = store.address
            cityTextView.text = AddressUtils.getStoreCityStatePostCodeString(store)
            // Pickup parsing and flag choice are skipped while the fragment has no context, but
            // the listener below is still invoked.
            context?.let {
                val locale = GeneralUtils.getCurrentLocale(context)
                presenter.parsePickupInformation(store, locale)

                val favouriteStore: Store? = GeneralUtils.getFavouriteStore(requireContext())

                // Favourite wins over nearest when both hold: matching the saved favourite's id
                // shows the favourite tag first. If neither holds, the flag is hidden.
                if (favouriteStore != null && store.id == favouriteStore.id) {
                    setFlagAsFavourite()
                } else if (PrinticularApplication.getPrinticularOrder().isCurrentStoreNearest) {
                    setFlagAsNearest()
                } else {
                    flagTextView.visibility = View.GONE
                }
            }

            orderChangingEventOccurredListener?.invoke(false, true)
        }
    }

    override fun setFlagAsNearest() {
        launch(Dispatchers.Main) {
            flagTextView.visibility = View.VISIBLE
            flagTextView.text = getString(R.string.tag_nearest)
        }
    }

    override fun setFlagAsFavourite() {
        launch(Dispatchers.Main) {
            flagTextView.visibility = View.VISIBLE
            flagTextView.text = getString(R.string.tag_favourite)
        }
    }

    /**
     * Calls onCreate and onResume on every update, since onPause destroys the map. isMapCreated
     * marks it for that teardown.
     */
    override fun updateMapView() {
        launch(Dispatchers.Main) {
            mapView.run {
                onCreate(null)
                onResume()
                isMapCreated = true

                getMapAsync { googleMap ->
                    val store = StoreInfoState.store ?: return@getMapAsync
                    val latitude = store.latitude?.toDoubleOrNull() ?: 0.0
                    val longitude = store.longitude?.toDoubleOrNull() ?: 0.0
                    val latLng = LatLng(latitude, longitude)
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_VALUE))

                    val marker = MarkerOptions()
                            .position(latLng)
                            .title(store.storeType ?: "")
                            .snippet(store.address)
                            .icon(BitmapDescriptorFactory.defaultMarker())
                    googleMap.addMarker(marker)
                    // Gestures are off, so the map is a fixed preview at zoom 16 centred on the
                    // store's marker.
                    googleMap.uiSettings.setAllGesturesEnabled(false)

                    // Taps on the map or marker open store search only for a single retailer;
                    // otherwise both listeners are cleared, so listeners left from an earlier
                    // update stop working.
                    if (GeneralUtils.isSingleRetailer(context)) {
                        googleMap.setOnMarkerClickListener { marker ->
                            goToStoreSearchScreen()
                            return@setOnMarkerClickListener true
                        }
                        googleMap.setOnMapClickListener {
                            goToStoreSearchScreen()
                        }
                    } else {
                        googleMap.setOnMarkerClickListener(null)
                        googleMap.setOnMapClickListener(null)
                    }
                }
            }
        }
    }

    /**
     * Today's text uses the pickup_date string, while tomorrow and explicit dates use
     * pickup_date_new. Each result is parsed as HTML before display.
     */
    override fun setPickUpStringAsToday(time: String) {
        pickupInfo.text = HtmlUtils.compatFromString(getString(R.string.pickup_date, getString(R.string.today), time))
        pickupInfo.visibility = View.VISIBLE
    }

    override fun setPickUpStringAsTomorrow(time: String) {
        pickupInfo.text = HtmlUtils.compatFromString(getString(R.string.pickup_date_new, getString(R.string.tomorrow), time))
        pickupInfo.visibility = View.VISIBLE
    }

    override fun setPickUpStringAsDefault(date: String, time: String) {
        pickupInfo.text = HtmlUtils.compatFromString(getString(R.string.pickup_date_new, date, time))
        pickupInfo.visibility = View.VISIBLE
    }

    /**
     * Set by hideMap and cleared by showMap; read by showSelectedStoreView.
     */
    private var hidingMap = false
    private fun goToStoreSearchScreen() {
        startActivity(Intent(context, StoreSearchActivity::class.java))
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to pick out this fragment's location request.
         */
        private const val LOCATION_PERMISSION_CODE = 123
        private const val DEFAULT_ZOOM_VALUE = 16.0f
        private const val FADE_IN_TIME = 2000
        private const val FADE_OUT_TIME = 1500
    }

    override fun setOrderChangingEventListener(listener: ((Boolean, Boolean) -> Unit)) {
        orderChangingEventOccurredListener = listener
    }

    /**
     * Clearing the flag also lets later showSelectedStoreView calls show the map.
     */
    override fun showMap() {
        hidingMap = false
        mapView.visibility = View.VISIBLE
    }

    override fun hideMap() {
        hidingMap = true
        mapView.visibility = View.GONE
    }

    /**
     * Hands the work to updateViewsCoroutine, run on the main dispatcher.
     */
    override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
        launch(Dispatchers.Main) {
            updateViewsCoroutine(showErrors, viewToRequestFocus)
        }
    }

}
