/*
 * Collects the customer's name, email and phone number for an order and keeps them in sync with a
 * shared-preferences store. Field values are passed to the presenter, which validates them and
 * answers through the show/hide error callbacks; those callbacks set each layout's error state.
 * When a field loses focus, the fragment saves the fields that show no error and tells its
 * listener that the order changed. Stored details are loaded into the fields before the presenter
 * is subscribed, and the presenter may then push its own values through setUserDetails.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.FragmentPlaceOrderBasicInfoBinding
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.BasicInfoPresenter
import com.zenvatia.printicularandroid.util.GeneralUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BasicInfoFragment : BaseFragment(), PlaceOrderNewContract.BasicInfoView {
    private lateinit var binding: FragmentPlaceOrderBasicInfoBinding
    private lateinit var presenter: PlaceOrderNewContract.BasicInfoPresenter

    private lateinit var nameTextInputLayout: TextInputLayout
    private lateinit var nameTextInputEditText: TextInputEditText
    private lateinit var emailTextInputLayout: TextInputLayout
    private lateinit var emailTextInputEditText: TextInputEditText
    private lateinit var phoneTextInputLayout: TextInputLayout
    private lateinit var phoneTextInputEditText: TextInputEditText

    /**
     * Called with (false, true) each time one of the three fields loses focus, after the details
     * have been saved.
     */
    override var orderChangingEventOccurredListener: ((showErrors: Boolean, refresh: Boolean) -> Unit)? = null

    override fun onCreateView(
        inflater : LayoutInflater,
        container : ViewGroup?,
        savedInstanceState : Bundle?
    ) : View {
        binding = FragmentPlaceOrderBasicInfoBinding.inflate(
            layoutInflater, container, false)
        // initView only registers listeners that read presenter when they fire, so it can run
        // before the presenter exists. restoreUserInformation calls presenter directly, so it must
        // come after initPresenter.
        initView()
        initPresenter()
        restoreUserInformation()
        presenter.subscribe(this)

        // Runs after the restore, so any values the presenter supplies through setUserDetails
        // overwrite the ones just loaded from the same preferences file.
        context?.getSharedPreferences("com.galvaren.printyum.userdetails", Context.MODE_PRIVATE)?.also(presenter::getUserDetails)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Subscribes again on each resume because onPause unsubscribes.
        presenter.subscribe(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    private fun initView() {
        nameTextInputLayout = binding.tilName
        nameTextInputEditText = binding.etName
        nameTextInputEditText.setOnFocusChangeListener { activeView, hasFocus ->
            if (!hasFocus) presenter.validateUserName(nameTextInputEditText.editableText.toString(), true)
            onFocusChange(hasFocus, activeView)
        }

        emailTextInputLayout = binding.tilEmail
        emailTextInputEditText = binding.etEmail
        emailTextInputEditText.setOnFocusChangeListener { activeView, hasFocus ->
            if (!hasFocus) presenter.validateEmail(emailTextInputEditText.editableText.toString(), true)
            onFocusChange(hasFocus, activeView)
        }

        phoneTextInputLayout = binding.tilPhone
        phoneTextInputEditText = binding.etPhone

        // The phone check needs a context for the current country, so it is skipped while the
        // activity is finishing. The print service id becomes 0 when it is not numeric: "12" gives
        // 12 and "abc" gives 0.
        phoneTextInputEditText.setOnFocusChangeListener { activeView, hasFocus ->
            if (!hasFocus && context != null && activity?.isFinishing != true) presenter.validatePhone(phoneTextInputEditText.editableText.toString(), PrinticularApplication.getPrinticularOrder().printService.id.toIntOrNull() ?: 0, GeneralUtils.getCurrentCountry(context).countryInfo.countryCode, true)
            onFocusChange(hasFocus, activeView)
        }

        // Clearing focus on Done sends the phone field through its focus-loss path of validation,
        // save and listener call. Returning false lets the default Done handling still run.
        phoneTextInputEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) v.clearFocus()
            return@setOnEditorActionListener false
        }

        val printicularOrder = PrinticularApplication.getPrinticularOrder()
        val fulfillmentType = printicularOrder?.printService?.fulfillmentType
        // For delivery orders the keyboard action becomes Next, so the Done listener above never
        // fires for this field.
        if(fulfillmentType == FulfillmentType.DELIVERY) {
            phoneTextInputEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        if(GeneralUtils.getCurrentCountry(context).countryInfo.countryCode == "US") {
            phoneTextInputEditText.addTextChangedListener(object : TextWatcher {
                // Text length captured just before each edit, so afterTextChanged can tell a
                // deletion from an insertion.
                var sequenceLength: Int = 0

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    this.sequenceLength = s?.length ?: 0
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The second argument is true when the text got shorter. Going from "555-12"
                    // (6 chars) to "555-1" (5 chars) gives 5 < 6, so it is true.
                    presenter.preFormatPhoneNumber(s.toString(), (s?.length ?: 0) < sequenceLength)
                }
            })
        }
    }

    private fun initPresenter() {
        if (!isAdded) {
            return
        }

        // The presenter is created only once the fragment is attached, because requireContext
        // would throw otherwise.
        presenter = BasicInfoPresenter(
            UserAccountSdk.getInstance(requireContext())
        )
    }

    override fun setUserDetails(name: String?, email: String?, phone: String?) {
        if (!isAdded) {
            return
        }

        nameTextInputEditText.setText(name)
        emailTextInputEditText.setText(email)
        // A null phone becomes an empty string before formatting. The three validations that
        // follow pass false, so the fields are checked without showing errors to the user.
        phoneTextInputEditText.setText(presenter.formatPhoneNumber(phone ?: "", GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode))
        presenter.validateUserName(nameTextInputEditText.editableText.toString(), false)
        presenter.validateEmail(emailTextInputEditText.editableText.toString(), false)
        presenter.validatePhone(phoneTextInputEditText.editableText.toString(), PrinticularApplication.getPrinticularOrder().printService.id.toIntOrNull() ?: 0, GeneralUtils.getCurrentCountry(context).countryInfo.countryCode, false)
    }

    override fun restoreUserInformation() {
        context?.getSharedPreferences("com.galvaren.printyum.userdetails", Context.MODE_PRIVATE)?.also { sharedPreferences ->
            nameTextInputEditText.setText(sharedPreferences.getString("UserName", ""))
            emailTextInputEditText.setText(sharedPreferences.getString("EmailAddress", ""))
            // Missing preference keys give empty strings. The phone value is formatted for the
            // current country before it is displayed.
            phoneTextInputEditText.setText(presenter.formatPhoneNumber(sharedPreferences.getString("PhoneNumber", "") ?: "", GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode))
            presenter.validateUserName(nameTextInputEditText.editableText.toString(), false)
            presenter.validateEmail(emailTextInputEditText.editableText.toString(), false)
            presenter.validatePhone(phoneTextInputEditText.editableText.toString(), PrinticularApplication.getPrinticularOrder().printService.id.toIntOrNull() ?: 0, GeneralUtils.getCurrentCountry(context).countryInfo.countryCode, false)
        }
    }

    override fun setPhoneNumberText(phoneNumber: String) {
        phoneTextInputEditText.setText(phoneNumber)
        // Puts the cursor at the end of the new text, because setText resets the selection.
        phoneTextInputEditText.setSelection(phoneNumber.length)
    }

    override fun hideUserNameError() {
        // Main.immediate runs the block at once when the caller is already on the main thread and
        // posts it otherwise, so the presenter may call these methods from any thread.
        launch(Dispatchers.Main.immediate) {
            nameTextInputLayout.isErrorEnabled = false
        }
    }

    override fun hideEmailError() {
        launch(Dispatchers.Main.immediate) {
            emailTextInputLayout.isErrorEnabled = false
        }
    }

    override fun hidePhoneError() {
        if (!isAdded){
            return
        }
        launch(Dispatchers.Main.immediate) {
            // Saved before setText replaces the text, because replacing it resets the cursor. The
            // position is restored only while the field has focus.
            val selection = phoneTextInputEditText.selectionEnd
            phoneTextInputLayout.isErrorEnabled = false
            // Hiding the error also reformats the current phone text for the country.
            phoneTextInputEditText.setText(presenter.formatPhoneNumber(phoneTextInputEditText.editableText.toString(), GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode))
            if(phoneTextInputEditText.hasFocus()) {
                phoneTextInputEditText.setSelection(selection)
            }
        }
    }

    override fun showUserNameError() {
        launch(Dispatchers.Main.immediate) {
            nameTextInputLayout.isErrorEnabled = true
            nameTextInputLayout.error = getString(R.string.error_enter_first_and_last_name)
        }
    }

    override fun showEmailError() {
        launch(Dispatchers.Main.immediate) {
            emailTextInputLayout.isErrorEnabled = true
            emailTextInputLayout.error = getString(R.string.error_email_invalid)
        }
    }

    override fun showPhoneError() {
        launch(Dispatchers.Main.immediate) {
            phoneTextInputLayout.isErrorEnabled = true
            phoneTextInputLayout.error = getString(R.string.error_number_invalid)
        }
    }

    override fun setOrderChangingEventListener(listener: (showErrors: Boolean, refresh: Boolean) -> Unit) {
        // Replaces any listener set earlier.
        orderChangingEventOccurredListener = listener
    }

    override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
        presenter.validateUserName(nameTextInputEditText.editableText.toString(), showErrors)
        presenter.validateEmail(emailTextInputEditText.editableText.toString(), showErrors)
        // Uses the same context and finishing guard as the phone focus listener.
        if (context != null && activity?.isFinishing != true) presenter.validatePhone(phoneTextInputEditText.editableText.toString(), PrinticularApplication.getPrinticularOrder().printService.id.toIntOrNull() ?: 0, GeneralUtils.getCurrentCountry(context).countryInfo.countryCode, showErrors)
        // Saves only on a silent pass. When errors are being shown, the stored details stay as
        // they were.
        if(!showErrors) saveUserDetails()
    }

    private fun onFocusChange(hasFocus: Boolean, activeView: View) {
        if (!hasFocus) {
            saveUserDetails()
            orderChangingEventOccurredListener?.invoke(false, true)
        } else {
            (activeView as TextInputEditText).setSelection(activeView.length())
        }
    }

    // Only values whose field shows no error are stored; the rest are saved as empty
    private fun saveUserDetails() {
        // isErrorEnabled reflects the last show or hide call the presenter made for that field, so
        // what gets saved depends on the most recent validation result.
        val name = nameTextInputLayout.takeIf{ !it.isErrorEnabled }?.let { nameTextInputEditText.editableText.toString() }
        val email = emailTextInputLayout.takeIf{ !it.isErrorEnabled }?.let { emailTextInputEditText.editableText.toString() }
        val phone = phoneTextInputLayout.takeIf{ !it.isErrorEnabled }?.let { phoneTextInputEditText.editableText.toString() }
        // The preferences are opened through the field's own context, so this works even where the
        // fragment's nullable context is not checked.
        nameTextInputEditText.context
            .getSharedPreferences("com.galvaren.printyum.userdetails", Context.MODE_PRIVATE).apply {
                presenter.saveUserDetails(this, name ?: "", email ?: "", phone ?: "")
            }
    }
}
