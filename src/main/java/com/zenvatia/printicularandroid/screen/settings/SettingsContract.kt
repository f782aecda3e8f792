/*
 * Declares the settings screen's view, its photo-source row and its presenter. The view shows the
 * country, app version, saved details, pickers, confirmations, legal pages and errors. The
 * presenter owns the photo-source list and reports the account login state and whether the country
 * changed. It also reacts to taps, fills each source row, applies a new country to an order and
 * clears saved details from preferences.
 */
package com.zenvatia.printicularandroid.screen.settings

import android.content.Context
import android.content.SharedPreferences
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType
import com.zenvatia.printicularandroid.settings.CountrySettings

interface SettingsContract {
    interface View {
        fun setCurrentLocation(location: String)
        fun setAppVersion()
        fun setSavedDetails()
        fun showLocationPicker()
        fun showDeleteDetailsConfirmation()
        fun updateAccount(position: Int)
        fun showTermsAndConditions()
        fun showPrivacyPolicy()
        fun showError(message: String)
        fun goToAddPhotos()
    }

    /** One photo-source row. */
    interface AccountView {
        fun setSource(nameRes: Int, iconRes: Int, loggedIn: Boolean)
    }

    interface Presenter {
        val sources: List<EnumSourceType>
        val isLoggedIntoUserAccount: Boolean
        val countryChanged: Boolean
        fun subscribe(view: View)
        fun unsubscribe()
        fun onTermsSelected()
        fun onPrivacySelected()
        fun onSourceSelected(position: Int)
        fun onBindAccountView(view: AccountView, position: Int)
        fun onNewLocationSelected(context: Context, country: CountrySettings, printicularOrder: PrinticularOrder)
        fun clearSavedDetails(prefs: SharedPreferences)
    }
}
