/*
 * Runs the settings screen as the view half of a presenter pairing. onCreate builds the presenter
 * from a filtered list of photo sources and then wires the views, so user taps are forwarded to
 * the presenter, which calls back into the view methods here to update the location, account rows,
 * saved details or errors. The presenter is subscribed only between onResume and onPause. Back and
 * Up both leave through goToAddPhotos, which starts a fresh task when the presenter reports a
 * country change.
 */
package com.zenvatia.printicularandroid.screen.settings.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.pm.PackageInfoCompat
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ActivitySettingsBinding
import com.zenvatia.printicularandroid.screen.PhotoKitActivity
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType
import com.zenvatia.printicularandroid.screen.settings.SettingsContract
import com.zenvatia.printicularandroid.screen.settings.presenter.SettingsPresenter
import com.zenvatia.printicularandroid.ui.SettingsItemView
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.GeneralUtils

import java.lang.ref.WeakReference

class SettingsActivity : PhotoKitActivity(), SettingsContract.View {

    override fun isAppDataReady() = true

    private lateinit var binding: ActivitySettingsBinding
    private lateinit var presenter: SettingsContract.Presenter

    private lateinit var imageViewAppIcon: ImageView
    private lateinit var accountAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    private lateinit var detailsItem: SettingsItemView
    private lateinit var detailsLabel: TextView
    private lateinit var locationItem: SettingsItemView
    private lateinit var termsLabel: TextView
    private lateinit var privacyLabel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initPresenters must run first: initViews reads presenter.sources, and setSavedDetails
        // checks presenter.isLoggedIntoUserAccount, so the lateinit presenter has to be set before
        // either runs.
        initPresenters()
        initViews()
    }

    private fun initPresenters() {
        val sourceTypes = EnumSourceType.getSourceTypes(this)
        // These removals leave only the account-linked sources for the accounts list; removing a
        // type that is not in the collection leaves it unchanged.
        sourceTypes.remove(EnumSourceType.LOCAL)
        sourceTypes.remove(EnumSourceType.WALL_ART)
        sourceTypes.remove(EnumSourceType.STICKERS)
        sourceTypes.remove(EnumSourceType.GIFTS)
        sourceTypes.remove(EnumSourceType.COOKIE_DESIGNS)
        presenter = SettingsPresenter(
            WeakReference(this), mTracker,
            UserAccountSdk.getInstance(this), mPrinticularOrder, sourceTypes
        )
    }

    private fun initViews() {
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        imageViewAppIcon = binding.ivAppIcon

        locationItem = binding.siLocation
        locationItem.setOnClickListener { showLocationPicker() }
        locationItem.setMessage(
            getString(
                GeneralUtils.getCurrentCountry(this)
                    .countryInfo.countryStringId
            )
        )

        termsLabel = binding.tvTerms
        termsLabel.setOnClickListener { presenter.onTermsSelected() }
        privacyLabel = binding.tvPrivacy
        privacyLabel.setOnClickListener { presenter.onPrivacySelected() }
        // The adapter reads its items through a lambda over this reference, captured once here
        // rather than by calling presenter.sources on each access.
        val sources = presenter.sources
        // The adapter is given the presenter's methods directly, so row taps and row binding are
        // handled by the presenter rather than by this activity.
        binding.rvAccounts.adapter = AccountAdapter(
            presenter::onSourceSelected, presenter::onBindAccountView, { sources }
        )
            .also { adapter -> accountAdapter = adapter }

        setSavedDetails()
        setAppVersion()
        setFullLogo()
    }

    // Uses the full logo drawable when the build provides one
    private fun setFullLogo() {
        // getIdentifier returns 0 when no drawable with this name exists, and in that case the
        // icon set by the layout stays in place.
        val logoId = resources.getIdentifier("ic_logo_full", "drawable", packageName)
        if (logoId != 0) {
            imageViewAppIcon.setImageResource(logoId)
        }
    }

    override fun onResume() {
        super.onResume()
        // subscribe and unsubscribe are paired, so the presenter only pushes updates while the
        // screen is in the foreground.
        presenter.subscribe(this)
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    /**
     * super is not called, so Back never pops this activity the normal way; it always goes through
     * goToAddPhotos.
     */
    override fun onBackPressed() {
        goToAddPhotos()
    }

    override fun onSupportNavigateUp(): Boolean {
        goToAddPhotos()
        return true
    }

    override fun setCurrentLocation(location: String) {
        locationItem.setMessage(location)
    }

    override fun setAppVersion() {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val version = packageInfo.versionName
            // PackageInfoCompat gives the build number as a long on every API level, and it is
            // converted to a string for the format arguments.
            val buildNumber = PackageInfoCompat.getLongVersionCode(packageInfo)
            val appVersionTextView = findViewById<TextView>(R.id.tv_app_version)
            // The safe call skips the update when the layout has no tv_app_version view.
            appVersionTextView?.text = getString(R.string.app_version, version, buildNumber.toString())
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package only logs the stack trace, and the version text stays as the
            // layout defines it.
            e.printStackTrace()
        }
    }

    override fun setSavedDetails() {
        // The views are looked up again on every call, since the presenter can call this method
        // again after the saved details are cleared.
        detailsItem = findViewById(R.id.si_details)
        detailsLabel = findViewById(R.id.tv_details_title)

        // A user who is logged into an account does not see the saved-details row or its title at
        // all.
        if (presenter.isLoggedIntoUserAccount) {
            detailsItem.visibility = View.GONE
            detailsLabel.visibility = View.GONE
        } else {
            detailsItem.visibility = View.VISIBLE
            detailsLabel.visibility = View.VISIBLE
        }

        val savedPrefs = getSharedPreferences("com.galvaren.printyum.userdetails", Context.MODE_PRIVATE)
        val userDetails = savedPrefs.getString("UserName", null)
        // A missing or blank name shows the placeholder title and removes the end icon, so there
        // is nothing to delete.
        if (!userDetails.isNullOrBlank()) {
            detailsItem.setTitle(userDetails)
            detailsItem.setIconEnd(R.drawable.bg_close_button)
            detailsItem.setIconEndOnClickListener { showDeleteDetailsConfirmation() }
        } else {
            detailsItem.setTitle(getString(R.string.no_saved_details))
            detailsItem.setIconEnd(null)
        }
    }

    override fun showLocationPicker() {
        // The picker passes the chosen country back, and the presenter applies it together with
        // the current order.
        BottomSheetCountryPicker.newInstance { presenter.onNewLocationSelected(this, it, mPrinticularOrder) }
            .show(supportFragmentManager, "CountryPicker")
    }

    override fun showDeleteDetailsConfirmation() {
        MaterialDialog.Builder(this)
            .title(R.string.delete_saved_details_title)
            .content(R.string.delete_saved_details_msg)
            .positiveText(R.string.btn_delete)
            .negativeText(R.string.btn_cancel)
            .onPositive { dialog, _ ->
                val savedPrefs = getSharedPreferences("com.galvaren.printyum.userdetails", Context.MODE_PRIVATE)
                presenter.clearSavedDetails(savedPrefs)
                dialog.dismiss()
            }
            .onNegative { dialog, _ -> dialog.dismiss() }
            .build().show()
    }

    override fun updateAccount(position: Int) {
        // Only the row at the position reported by the presenter is rebound.
        accountAdapter.notifyItemChanged(position)
    }

    override fun showTermsAndConditions() {
        GeneralUtils.viewUri(this, ClientPrintServiceUtils.getClientTermsUrl(mPrinticularOrder))
    }

    override fun showPrivacyPolicy() {
        GeneralUtils.viewUri(this, ClientPrintServiceUtils.getClientPrivacyUrl(mPrinticularOrder))
    }

    override fun showError(message: String) {
        ErrorUtils.displaySnackBar(this, window.decorView, message)
    }

    override fun goToAddPhotos() {
        val intent = Intent(this, AddPhotosActivity::class.java)
        if (presenter.countryChanged) {
            // When the country has changed, these flags clear the existing task so
            // AddPhotosActivity starts as the only activity; otherwise it is started on top of the
            // current task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
        // finish removes the settings screen in both cases, so returning from AddPhotosActivity
        // does not come back here.
        finish()
    }

    override fun getAnalyticsName() = "SettingsScreen"
}
