/*
 * Lists the order's print-service stores, first around the device and then for whatever is
 * searched. Each load calls findStores with the service id, the retailer ids from settings and
 * optional coordinates. It keeps only active stores and, when a text is given, only those whose
 * name, address, city or postcode contains it, ignoring case. Search text is geocoded off the main
 * thread: a known place becomes coordinates, anything else becomes the text filter. Picking a row
 * sets the store on the order and in StoreInfoState, saves it as the favourite and closes the
 * screen.
 */
package com.zenvatia.printicularandroid.screen.storesearch

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.google.android.gms.location.LocationServices
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.LayoutStoreBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.findStores
import com.zenvatia.printicularandroid.util.AddressUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Finds the print service's stores near a searched place (or with that text in their name or address),
 * or near the device; picking one makes it the order's store
 */
class StoreSearchActivity : DynamicLinkActivity(), BaseCoroutine {

    /**
     * Shared by load and the adapter; each load replaces its whole contents.
     */
    private val stores = ArrayList<Store>()
    private lateinit var empty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the app is not ready, no layout is set and nothing loads.
        if (!mIsAppReady) return
        setContentView(R.layout.activity_store_search)
        empty = findViewById(R.id.tv_no_stores)
        findViewById<RecyclerView>(R.id.rv_stores).adapter = StoreAdapter()
        val search = findViewById<EditText>(R.id.et_search)
        // Returns true only for the search action, so other keyboard actions keep their default
        // handling.
        search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(v.text.toString())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        searchNearDevice()
    }

    @SuppressLint("MissingPermission")
    private fun searchNearDevice() {
        // Without fine location permission, the search runs with no coordinates and no text.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            load(null, null, "")
            return
        }
        LocationServices.getFusedLocationProviderClient(this).lastLocation
            .addOnSuccessListener { load(it?.latitude, it?.longitude, "") }
            .addOnFailureListener { load(null, null, "") }
    }

    // A place the geocoder knows lists the stores nearest to it; other text filters all stores
    private fun search(query: String) = launch {
        val place = withContext(Dispatchers.IO) {
            // A geocoder exception or an empty result leaves place null, which turns the query
            // into a text filter.
            runCatching { Geocoder(this@StoreSearchActivity).getFromLocationName(query, 1)?.firstOrNull() }.getOrNull()
        }
        // Example: a query the geocoder resolves loads stores by its coordinates with no text
        // filter; any other query is trimmed and matched as text against the stores returned
        // without coordinates.
        if (place != null) load(place.latitude, place.longitude, "") else load(null, null, query.trim())
    }

    private fun load(lat: Double?, lng: Double?, text: String) = launch {
        // A null result is treated as no stores.
        val found = findStores(sdk, mPrinticularOrder.printService.id.toInt(),
            GeneralUtils.getPrintServiceSettings(this@StoreSearchActivity).retailerIds, lat, lng).orEmpty()
        stores.clear()
        // An empty text keeps every active store; a null field never matches.
        stores.addAll(found.filter { it.isActive && (text.isEmpty() || listOf(it.name, it.address, it.city, it.postcode).any { f -> f?.contains(text, true) == true }) })
        empty.visibility = if (stores.isEmpty()) View.VISIBLE else View.GONE
        // The whole list is redrawn because its contents were replaced.
        findViewById<RecyclerView>(R.id.rv_stores).adapter?.notifyDataSetChanged()
    }

    private fun pick(store: Store) {
        mPrinticularOrder.setStore(store, false)
        StoreInfoState.store = store
        // Saving the store as favourite makes it carry the favourite flag in later lists.
        GeneralUtils.setFavouriteStore(this, store)
        finish()
    }

    override fun getAnalyticsName() = "StoreSearchActivity"

    private inner class StoreAdapter : RecyclerView.Adapter<StoreHolder>() {
        override fun getItemCount() = stores.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            StoreHolder(LayoutStoreBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: StoreHolder, position: Int) {
            val store = stores[position]
            // Read for each bound row; only the store whose id equals the saved favourite's id
            // shows the flag.
            val favourite = GeneralUtils.getFavouriteStore(this@StoreSearchActivity)
            with(holder.binding) {
                tvStoreName.text = store.name
                tvAddress.text = store.address
                tvCityStateNPost.text = AddressUtils.getStoreCityStatePostCodeString(store)
                tvPickupInfo.text = if (store.pickUpEta != null) GeneralUtils.pickupParse(this@StoreSearchActivity, store) else null
                tvFlag.visibility = if (favourite?.id == store.id) View.VISIBLE else View.GONE
                tvFlag.setText(R.string.tag_favourite)
                // The edit label is hidden in every row of this screen.
                tvEdit.visibility = View.GONE
                root.setOnClickListener { pick(store) }
            }
        }
    }

    private class StoreHolder(val binding: LayoutStoreBinding) : RecyclerView.ViewHolder(binding.root)
}
