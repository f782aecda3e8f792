/*
 * Drives the settings screen through a subscribed view that may be null. It holds the activity
 * only weakly, so work that needs the activity stops once it is gone. Source rows are bound and
 * toggled by their position in the sources list: a logged-in source is logged out, otherwise the
 * activity's log-in flow runs, and both paths refresh that row. A new country clears the order's
 * items, service, store, address, shipping, payment and coupon, sets countryChanged for callers to
 * read and updates the shown location. Clearing saved details removes a fixed set of preference
 * keys.
 */
package com.zenvatia.printicularandroid.screen.settings.presenter

import android.content.Context
import android.content.SharedPreferences
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.PhotoKitActivity
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType
import com.zenvatia.printicularandroid.screen.settings.SettingsContract
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PhotoKitUtils
import java.lang.ref.WeakReference

class SettingsPresenter(
    private val activity: WeakReference<PhotoKitActivity>,
    private val tracker: AnalyticsInterface,
    private val userAccountSdk: UserAccountSdk,
    private val printicularOrder: PrinticularOrder,
    override val sources: MutableList<EnumSourceType>
) : SettingsContract.Presenter {
    private var view: SettingsContract.View? = null

    /**
     * Read from the SDK on each access, so it reflects the session at the time of reading.
     */
    override val isLoggedIntoUserAccount get() = userAccountSdk.isLoggedIn
    /**
     * Set only by a country change in this presenter and never reset here.
     */
    override var countryChanged = false
        private set

    override fun subscribe(view: SettingsContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun onTermsSelected() {
        view?.showTermsAndConditions()
    }

    override fun onPrivacySelected() {
        view?.showPrivacyPolicy()
    }

    /** Logs out of a connected source, or signs in to it. */
    override fun onSourceSelected(position: Int) {
        // With the activity gone, the tap is ignored.
        val activity = activity.get() ?: return
        val source = PhotoKitUtils.getSource(sources[position])
        if (source != null && source.isLoggedIn(activity)) {
            source.logOut(activity)
            tracker.logEvent("SETTINGS", "source_logout", sources[position].name, null)
            view?.updateAccount(position)
        } else {
            // The row is refreshed only when the log-in flow calls back.
            activity.loginToSource(source) { view?.updateAccount(position) }
        }
    }

    override fun onBindAccountView(view: SettingsContract.AccountView, position: Int) {
        val type = sources[position]
        val context = activity.get() ?: return
        // A type with no source shows as not connected.
        view.setSource(type.nameRes, type.icRes, PhotoKitUtils.getSource(type)?.isLoggedIn(context) == true)
    }

    /** Saves the new country and starts a new order for it (the hub restarts when leaving). */
    override fun onNewLocationSelected(context: Context, country: CountrySettings, printicularOrder: PrinticularOrder) {
        // Picking the current country changes nothing: nothing is saved, the order is not reset
        // and no event is logged.
        if (country == GeneralUtils.getCurrentCountry(context)) return
        GeneralUtils.saveCountryInfo(context, country.countryInfo.countryCode)
        // The order cleared here is the one passed in, not the one given to the constructor.
        printicularOrder.orderItems.clear()
        printicularOrder.printService = null
        printicularOrder.setStore(null, false)
        printicularOrder.address = null
        printicularOrder.shippingMethod = null
        printicularOrder.availableShippingMethods = null
        printicularOrder.paymentConfig = null
        printicularOrder.couponCode = null
        countryChanged = true
        tracker.logEvent("SETTINGS", "country_changed", country.countryInfo.countryCode, null)
        view?.setCurrentLocation(context.getString(country.countryInfo.countryStringId))
    }

    override fun clearSavedDetails(prefs: SharedPreferences) {
        val editor = prefs.edit()
        // Only these keys are removed; other entries in the same preferences stay.
        for (key in listOf("UserName", "EmailAddress", "PhoneNumber", "AddressLineOne", "AddressLineTwo", "City", "PostCode", "State")) {
            editor.remove(key)
        }
        // apply updates memory at once and writes to disk in the background, so the view can read
        // the cleared values straight away.
        editor.apply()
        view?.setSavedDetails()
    }
}
