/*
 * Collects the delivery address for an order in six fields, fills them from a reorder's address or
 * from saved user details, and keeps them validated and saved as the user moves between fields.
 * onCreateView builds the binding, creates the presenter, wires the fields and restores their
 * values, checking each without showing errors. Leaving a field asks the presenter to validate it.
 * The presenter turns that field's error display on or off through the show/hide methods. The save
 * that follows passes an empty string for every field whose error is on, then fires the
 * order-change listener. The presenter is subscribed only between onResume and onPause.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.FragmentDeliveryInfoBinding
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.DeliveryInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.DeliveryInfoPresenter
import com.zenvatia.printicularandroid.screen.settings.view.SettingsActivity
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.StateUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeliveryInfoFragment : BaseFragment(), PlaceOrderNewContract.DeliveryInfoView {

    /**
     * Arguments are (showErrors, refresh). Every call in this fragment passes (false,
     * true).
     */
    override var orderChangingEventOccurredListener: ((showErrors: Boolean, refresh: Boolean) -> Unit)? =
        null

    /**
     * Each layout's isErrorEnabled flag is both the visible error state and the validity record
     * that saveUserDetails reads. All of these views are assigned in initView, so none of them may
     * be touched before it runs.
     */
    private lateinit var addressLineOneTextInputLayout: TextInputLayout
    private lateinit var addressLineOneEditText: TextInputEditText

    private lateinit var addressLineTwoTextInputLayout: TextInputLayout
    private lateinit var addressLineTwoEditText: TextInputEditText

    private lateinit var zipCodeTextInputLayout: TextInputLayout
    private lateinit var zipCodeEditText: TextInputEditText

    private lateinit var cityTextInputLayout: TextInputLayout
    private lateinit var cityEditText: TextInputEditText

    private lateinit var stateTextInputLayout: TextInputLayout
    private lateinit var stateEditText: TextInputEditText

    private lateinit var countryTextInputLayout: TextInputLayout
    private lateinit var countryEditText: TextInputEditText

    /**
     * Created in initPresenter, which must run before initView because setupCountrySelector,
     * reached from initView, calls presenter.getSubCountries.
     */
    private lateinit var presenter: PlaceOrderNewContract.DeliveryInfoPresenter

    private lateinit var binding: FragmentDeliveryInfoBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDeliveryInfoBinding.inflate(layoutInflater, container, false)
        // Keep this order. The presenter must exist before initView wires the selectors, and
        // restoreUserInformation writes into the views that initView assigns.
        initPresenter()
        initView()
        restoreUserInformation()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
        // Every time the fragment comes back, the listener is told of a change with refresh set to
        // true, even if nothing was edited while it was paused.
        orderChangingEventOccurredListener?.invoke(false, true)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with subscribe in onResume, so the presenter holds this view only while the
        // fragment is resumed.
        presenter.unsubscribe()
    }

    private fun initView() {
        addressLineOneTextInputLayout = binding.tilAddress
        addressLineOneEditText = binding.etAddress
        addressLineOneEditText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                presenter.validateAddressLineOne(
                    addressLineOneEditText.editableText.toString(),
                    showErrors = true
                )
            }
            // Runs on both gaining and losing focus. Only a loss saves and notifies, while a gain
            // moves the cursor.
            onFocusChange(hasFocus, v)
        }

        addressLineTwoTextInputLayout = binding.tilAddressLineTwo
        addressLineTwoEditText = binding.etAddressLineTwo
        addressLineTwoEditText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                presenter.validateAddressLineTwo(
                    addressLineTwoEditText.editableText.toString(),
                    showErrors = true
                )
            }
            onFocusChange(hasFocus, v)
        }

        zipCodeTextInputLayout = binding.tilAddressZip
        zipCodeEditText = binding.etAddressZip
        zipCodeEditText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                presenter.validateZipCode(
                    zipCodeEditText.editableText.toString(),
                    showErrors = true
                )
            }
            onFocusChange(hasFocus, v)
        }

        cityTextInputLayout = binding.tilAddressCity
        cityEditText = binding.etAddressCity
        cityEditText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                presenter.validateCity(cityEditText.editableText.toString(), true)
            }
            onFocusChange(hasFocus, v)
        }

        cityEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // stateEditText is non-focusable only after setupStateSelector has installed a
                // list picker. Pressing Next on the city with an empty state therefore opens that
                // dialog rather than skipping the field.
                if (stateEditText.isFocusable.not()) {
                    if (TextUtils.isEmpty(stateEditText.editableText)) {
                        stateEditText.callOnClick()
                    }
                }
            }
            // Returning false leaves the keyboard action to its default handling, such as moving
            // focus on Next.
            return@setOnEditorActionListener false
        }

        stateTextInputLayout = binding.tilAddressState
        stateEditText = binding.etAddressState
        stateEditText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                presenter.validateState(stateEditText.editableText.toString(), true)
            }
            onFocusChange(hasFocus, v)
        }
        stateEditText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Clearing focus fires the state focus listener, which validates, saves and
                // notifies.
                v.clearFocus()
            }
            // Runs for any editor action, not only Done. An enabled, empty country field gets its
            // click handler run, which is either the settings dialog or the country picker set up
            // by setupCountrySelector.
            if (countryEditText.isEnabled) {
                if (TextUtils.isEmpty(countryEditText.editableText)) {
                    countryEditText.callOnClick()
                }
            }
            return@setOnEditorActionListener false
        }

        countryTextInputLayout = binding.tilAddressCountry
        countryEditText = binding.etAddressCountry

        // Both selectors read the current country and install click handlers. They run after every
        // field above is assigned, because their handlers touch those views.
        setupStateSelector()
        setupCountrySelector()
    }

    private fun initPresenter() {
        presenter = DeliveryInfoPresenter()
    }

    override fun hideAddressLineOneError() {
        // View updates run on the main thread, at once when called there, so the presenter may
        // call these methods from any thread and a save right after reads the new state.
        launch(Dispatchers.Main.immediate) {
            addressLineOneTextInputLayout.isErrorEnabled = false
        }
    }

    override fun hideAddressLineTwoError() {
        launch(Dispatchers.Main.immediate) {
            addressLineTwoTextInputLayout.isErrorEnabled = false
        }
    }

    override fun hideZipCodeError() {
        launch(Dispatchers.Main.immediate) {
            zipCodeTextInputLayout.isErrorEnabled = false
        }
    }

    override fun hideCityError() {
        launch(Dispatchers.Main.immediate) {
            cityTextInputLayout.isErrorEnabled = false
        }
    }

    override fun hideStateError() {
        launch(Dispatchers.Main.immediate) {
            stateTextInputLayout.isErrorEnabled = false
        }
    }

    override fun hideCountryError() {
        launch(Dispatchers.Main.immediate) {
            countryTextInputLayout.isErrorEnabled = false
        }
    }

    override fun showAddressLineOneError() {
        launch(Dispatchers.Main.immediate) {
            // Turning the flag on does more than show the message: saveUserDetails will also treat
            // this field as invalid.
            addressLineOneTextInputLayout.isErrorEnabled = true
            addressLineOneTextInputLayout.error = getString(R.string.error_invalid_address_line)
        }
    }

    override fun showAddressLineTwoError() {
        launch(Dispatchers.Main.immediate) {
            addressLineTwoTextInputLayout.isErrorEnabled = true
            addressLineTwoTextInputLayout.error = getString(R.string.error_invalid_address_line)
        }
    }

    override fun showZipCodeError() {
        launch(Dispatchers.Main.immediate) {
            zipCodeTextInputLayout.isErrorEnabled = true
            zipCodeTextInputLayout.error = getString(R.string.error_invalid_zip_code)
        }
    }

    override fun showCityError() {
        launch(Dispatchers.Main.immediate) {
            cityTextInputLayout.isErrorEnabled = true
            cityTextInputLayout.error = getString(R.string.error_invalid_city)
        }
    }

    override fun showStateError() {
        launch(Dispatchers.Main.immediate) {
            stateTextInputLayout.isErrorEnabled = true
            stateTextInputLayout.error = getString(R.string.error_invalid_state)
        }
    }

    override fun showCountryError() {
        launch(Dispatchers.Main.immediate) {
            countryTextInputLayout.isErrorEnabled = true
            countryTextInputLayout.error = getString(R.string.error_invalid_country)
        }
    }

    override fun restoreUserInformation() {
        // requireContext and resources below need an attached fragment. A detached call leaves
        // every field as it was.
        if (isAdded.not()) {
            return
        }
        val printicularOrder = PrinticularApplication.getPrinticularOrder()

        // These flags decide which state list, if any, a restored state must belong to before it
        // is shown.
        val isUs =
            GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode == "US"
        val isCa =
            GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode == "CA"
        val isAu =
            GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode == "AU"
        val usStates = resources.getStringArray(R.array.state_names_us)
        val caStates = resources.getStringArray(R.array.state_names_ca)
        val auStates = resources.getStringArray(R.array.state_names_au)
        val addressLineOne: String
        val addressLineTwo: String
        val zipCode: String
        val city: String
        val state: String

        // Only a reorder with delivery fulfillment reuses that order's address. Every other case,
        // including a reorder for another fulfillment type, reads the saved user details.
        if (printicularOrder.isReOrder
            && printicularOrder.printService.fulfillmentType == FulfillmentType.DELIVERY
        ) {
            addressLineOne = printicularOrder.address.line1
            addressLineTwo = printicularOrder.address.line2
            zipCode = printicularOrder.address.postcode
            city = printicularOrder.address.city
            // A state shorter than three characters is taken as a code and mapped to a name, for
            // example a two-letter code. Anything longer is kept as a name.
            state = if (printicularOrder.address.state.length < 3) {
                StateUtil.getStateNameFromCode(printicularOrder.address.state)
            } else {
                printicularOrder.address.state
            }
        } else {
            val sharedPreferences =
                (context ?: return).getSharedPreferences("com.galvaren.printyum.userdetails", Context.MODE_PRIVATE)

            // A missing key yields an empty string, which is then set and validated like any other
            // text.
            addressLineOne = sharedPreferences.getString("AddressLineOne", "").orEmpty()
            addressLineTwo = sharedPreferences.getString("AddressLineTwo", "").orEmpty()
            zipCode = sharedPreferences.getString("PostCode", "").orEmpty()
            city = sharedPreferences.getString("City", "").orEmpty()
            val savedState = sharedPreferences.getString("State", "").orEmpty()
            state = if (savedState.length < 3) {
                StateUtil.getStateNameFromCode(savedState)
            } else {
                savedState
            }
        }
        addressLineOneEditText.setText(addressLineOne)
        addressLineTwoEditText.setText(addressLineTwo)
        zipCodeEditText.setText(zipCode)
        cityEditText.setText(city)

        // The state is written only if it is in the current country's list, or if the country has
        // no list. For example, a saved "Ontario" while the country is US is not written, so the
        // field keeps its old text.
        if (usStates.contains(state) && isUs || caStates.contains(state) && isCa || auStates.contains(
                state
            ) && isAu
        ) {
            stateEditText.setText(state)
        } else if (!isUs && !isCa && !isAu) {
            stateEditText.setText(state)
        }

        // All six fields are checked silently. Country is validated with the text that
        // setupCountrySelector wrote earlier, during initView.
        presenter.validateAddressLineOne(
            addressLineOneEditText.editableText.toString(),
            showErrors = false
        )

        presenter.validateAddressLineTwo(
            addressLineTwoEditText.editableText.toString(),
            showErrors = false
        )

        presenter.validateZipCode(zipCodeEditText.editableText.toString(), showErrors = false)
        presenter.validateCity(cityEditText.editableText.toString(), showErrors = false)
        presenter.validateState(stateEditText.editableText.toString(), showErrors = false)
        presenter.validateCountry(countryEditText.editableText.toString(), showErrors = false)
    }

    override fun setOrderChangingEventListener(listener: (Boolean, Boolean) -> Unit) {
        orderChangingEventOccurredListener = listener
    }

    override fun setupCountrySelector() {
        if (isAdded.not()) {
            return
        }
        val printicularOrder = PrinticularApplication.getPrinticularOrder()
        // With no settings found, the method returns, leaving the country field empty and without
        // a click handler.
        val countrySettings: CountrySettings = PrintServiceUtils.getCountrySettingsRespectReorder(
            requireContext(),
            printicularOrder
        ) ?: return

        val currentCountryCode: String = GeneralUtils.getSavedCountryCode(context)
        val allCountries = Country.getAllCountries()
        // With sub-countries allowed, the user's saved code is used; otherwise the settings fix
        // the country. The name comes from a case-insensitive code match, so "us" matches "US",
        // and stays empty when nothing matches.
        val countryCode = if(countrySettings.countryInfo.isIncludeSubCountries){
            currentCountryCode
        }else{
            countrySettings.countryInfo.countryCode
        }
        val currentCountry: Country? = allCountries.firstOrNull {
            it.code.equals(countryCode, ignoreCase = true)
        }
        countryEditText.setText(currentCountry?.name.orEmpty())

        // A fixed country cannot be picked here. Tapping the field only offers to leave for the
        // settings screen.
        if (countrySettings.countryInfo.isIncludeSubCountries.not()) {
            countryEditText.setOnClickListener {
                MaterialDialog.Builder(requireContext())
                    .title(R.string.change_country_dialog_title)
                    .content(R.string.change_country_dialog_body)
                    .positiveText(R.string.change_country_dialog_positive)
                    .negativeText(R.string.change_country_dialog_negative)
                    .onNegative { _, _ ->
                        getTracker()?.logEvent(
                            "Tracking",
                            "go_to_settings_screen",
                            "go to settings screen from place order screen",
                            null
                        )
                        // The negative button finishes this screen before opening settings. The
                        // positive button has no callback set.
                        activity?.finish()
                        startActivity(
                            Intent(
                                requireContext(),
                                SettingsActivity::class.java
                            )
                        )
                    }
                    .build()
                    .show()
            }
        } else {
            // Stores the saved code again, but only when it matched a known country.
            if (currentCountry != null) {
                GeneralUtils.saveCountryInfo(context, currentCountryCode)
            }
            // The list is built once here. Settings that change later are not seen until
            // setupCountrySelector runs again.
            val newSubCountries = presenter.getSubCountries(allCountries, countrySettings)

            // Clearing the current focus first makes the field being edited validate and save
            // before the picker opens.
            countryEditText.setOnClickListener {
                (context as Activity?)?.currentFocus?.clearFocus()
                val countryPicker = CountryPicker.newInstance("")
                countryPicker.setCountriesList(newSubCountries)
                countryPicker.setListener { name, code, _, _ ->
                    countryEditText.setText(name)
                    // The picked code becomes the saved country, which the next
                    // setupCountrySelector call reads as currentCountryCode.
                    GeneralUtils.saveCountryInfo(context, code)
                    // A country change is reported like any other address edit: no errors shown, a
                    // refresh.
                    orderChangingEventOccurredListener?.invoke(false, true)
                    countryPicker.dismiss()
                }

                val fragmentManager = parentFragmentManager
                // The picker is shown only while the fragment is attached, so a late tap does
                // nothing.
                if (isAdded) {
                    countryPicker.show(fragmentManager, "COUNTRY_PICKER")
                }
            }
        }
    }

    override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
        // All six fields are checked again with the caller's showErrors, turning each error
        // display on or off through the presenter.
        presenter.validateAddressLineOne(
            addressLineOneEditText.editableText.toString(),
            showErrors = showErrors
        )
        presenter.validateAddressLineTwo(
            addressLineTwoEditText.editableText.toString(),
            showErrors = showErrors
        )
        presenter.validateZipCode(zipCodeEditText.editableText.toString(), showErrors = showErrors)
        presenter.validateCity(cityEditText.editableText.toString(), showErrors = showErrors)
        presenter.validateState(stateEditText.editableText.toString(), showErrors = showErrors)
        presenter.validateCountry(countryEditText.editableText.toString(), showErrors = showErrors)
    }

    override fun setupStateSelector() {
        if (isAdded.not()) {
            return
        }
        // Lowercased so that a code such as "US" matches the branches below.
        val countryCode: String =
            GeneralUtils.getCurrentCountry(context).countryInfo.countryCode.lowercase()
        val arrayStatesResource = when (countryCode) {
            "us" -> R.array.state_names_us
            "ca" -> R.array.state_names_ca
            "au" -> R.array.state_names_au
            else -> null
        }

        // Countries with a known list of states pick the state from a dialog instead of typing it
        arrayStatesResource?.let { statesResource ->
            stateEditText.isFocusable = false
            // Other countries keep a focusable field and take free text. Here a tap clears focus,
            // saving the field being edited, then opens the list of this country's states.
            stateEditText.setOnClickListener {
                (context as Activity?)?.currentFocus?.clearFocus()
                MaterialDialog.Builder(requireContext())
                    .items(statesResource)
                    .itemsCallback { _, _, _, text ->
                        stateEditText.setText(text)
                        // The picked name is also kept in DeliveryInfoState.addressState.
                        DeliveryInfoState.addressState = text.toString()
                        // Validation comes before the save, in the same order a focus loss uses,
                        // because this field never gains or loses focus itself.
                        presenter.validateState(stateEditText.editableText.toString(), true)
                        // Passing false saves the details and notifies the listener, just as
                        // leaving a typed field would.
                        onFocusChange(false, stateEditText)
                    }
                    .show()
            }
        }
    }

    private fun onFocusChange(hasFocus: Boolean, v: View) {
        // A loss of focus saves every field and reports a change with refresh set to true.
        if (hasFocus.not()) {
            saveUserDetails()
            orderChangingEventOccurredListener?.invoke(false, true)
        } else {
            // Every view that reaches here is one of the TextInputEditText fields registered in
            // initView or setupStateSelector.
            val editText = v as TextInputEditText
            // Puts the cursor after the last character. For "Main St", length 7, the cursor goes
            // to 7.
            editText.setSelection(editText.length())
        }
    }

    private fun saveUserDetails() {
        // requireContext below would throw once the fragment is detached.
        if (isAdded.not()) {
            return
        }
        // A field whose error display is on is passed as an empty string. For example, an invalid
        // zip code is stored blank while the other fields keep their text. Country is not part of
        // this save; the country code is stored through GeneralUtils instead.
        val addressLineOne =
            if (addressLineOneTextInputLayout.isErrorEnabled.not()) addressLineOneEditText.editableText.toString() else ""
        val addressLineTwo =
            if (addressLineTwoTextInputLayout.isErrorEnabled.not()) addressLineTwoEditText.editableText.toString() else ""
        val zipCode =
            if (zipCodeTextInputLayout.isErrorEnabled.not()) zipCodeEditText.editableText.toString() else ""
        val city =
            if (cityTextInputLayout.isErrorEnabled.not()) cityEditText.editableText.toString() else ""
        val state =
            if (stateTextInputLayout.isErrorEnabled.not()) stateEditText.editableText.toString() else ""
        val sharedPreferences =
            requireContext().getSharedPreferences(
                "com.galvaren.printyum.userdetails",
                Context.MODE_PRIVATE
            )

        // The presenter writes these values into the user-details file that restoreUserInformation
        // reads back.
        presenter.saveUserDetails(
            sharedPreferences,
            addressLineOne,
            addressLineTwo,
            zipCode,
            city,
            state
        )
    }
}
