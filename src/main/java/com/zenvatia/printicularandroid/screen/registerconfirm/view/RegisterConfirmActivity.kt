/*
 * Lets a user finish registering by choosing a password for an email address taken from the
 * launching intent. The email, both password entries and a token from the same intent go to a
 * presenter built on the account SDK. The presenter answers through the View contract: on success
 * the screen closes and opens the profile screen, and on a password problem both password fields
 * show an error and a dialog appears. The presenter is subscribed on create and on every resume,
 * and unsubscribed on every pause. Callbacks post their UI work with Dispatchers.Main so views are
 * touched on the main thread.
 */
package com.zenvatia.printicularandroid.screen.registerconfirm.view

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityRegisterConfirmBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.profile.view.ProfileActivity
import com.zenvatia.printicularandroid.screen.registerconfirm.RegisterConfirmContract
import com.zenvatia.printicularandroid.screen.registerconfirm.presenter.RegisterConfirmPresenter
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.HtmlUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegisterConfirmActivity : DynamicLinkActivity(), RegisterConfirmContract.View, BaseCoroutine,
    AlwaysReadyActivity {

    companion object {

        /**
         * Intent extra keys that the caller fills; the emailAddress and token getters read them
         * back on each access.
         */
        const val EMAIL = "email_address"
        const val TOKEN = "token"
    }

    override fun getAnalyticsName(): String {
        return "RegisterConfirmActivity"
    }

    private lateinit var binding: ActivityRegisterConfirmBinding
    private lateinit var presenter: RegisterConfirmContract.Presenter
    private lateinit var layoutEmail: TextInputLayout
    private lateinit var editTextEmail: TextInputEditText
    private lateinit var layoutPassword: TextInputLayout
    private lateinit var editTextPassword: TextInputEditText
    private lateinit var layoutPasswordConfirm: TextInputLayout
    private lateinit var editTextPasswordConfirm: TextInputEditText

    private lateinit var buttonRegister: Button
    private lateinit var textViewAlreadyHaveAnAccount: TextView
    private lateinit var textViewTermsAndConditions: TextView
    private lateinit var buttonShowHidePassword: ImageButton
    private lateinit var buttonShowHidePasswordConfirm: ImageButton
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterConfirmBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        initPresenter()
        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the subscribe in onResume, so the presenter is detached while the screen is
        // paused.
        presenter.unsubscribe()
    }

    private fun initView() {
        editTextEmail = binding.editTextRegisterEmail
        layoutEmail = binding.layoutRegisterEmail
        editTextPassword = binding.editTextRegisterPassword
        layoutPassword = binding.layoutRegisterPassword
        editTextPasswordConfirm = binding.editTextRegisterPasswordConfirm
        layoutPasswordConfirm = binding.layoutRegisterPasswordConfirm
        buttonRegister = binding.buttonRegister
        textViewAlreadyHaveAnAccount = binding.textViewLogIn
        textViewTermsAndConditions = binding.textViewTermsAndConditions
        buttonShowHidePassword = binding.imageButtonShowHidePassword
        buttonShowHidePasswordConfirm = binding.imageButtonShowHidePasswordConfirm

        toolbar = binding.layoutToolbar.toolbar

        // Configure links
        textViewAlreadyHaveAnAccount.movementMethod = LinkMovementMethod.getInstance()
        // The string resource holds HTML, and LinkMovementMethod makes its embedded links respond
        // to taps.
        textViewAlreadyHaveAnAccount.text = HtmlUtils.compatFromString(getString(R.string.already_have_an_account))

        // Terms text appears only when both the terms and the privacy URL for mPrinticularOrder
        // are non-blank. It is formatted with the app name, terms URL and privacy URL in that
        // order. If either URL is null or blank, the view is GONE.
        val clientTermsUrl =
            ClientPrintServiceUtils.getClientTermsUrl(mPrinticularOrder)
        val clientPrivacyUrl =
            ClientPrintServiceUtils.getClientPrivacyUrl(mPrinticularOrder)
        if (!clientTermsUrl.isNullOrBlank() && !clientPrivacyUrl.isNullOrBlank()) {
            textViewTermsAndConditions.visibility = View.VISIBLE
            textViewTermsAndConditions.movementMethod = LinkMovementMethod.getInstance()
            textViewTermsAndConditions.text = HtmlUtils.compatFromString(
                getString(
                    R.string.terms_and_conditions_text,
                    getString(R.string.app_name),
                    clientTermsUrl,
                    clientPrivacyUrl
                )
            )
        } else {
            textViewTermsAndConditions.visibility = View.GONE
        }

        // The field is enabled, filled, then disabled, so the intent's address is shown read-only.
        // If there is no extra, the field stays empty.
        layoutEmail.isEnabled = true
        editTextEmail.isEnabled = true
        buttonRegister.setText(R.string.button_register)
        buttonRegister.setOnClickListener { onRegisterClick() }
        editTextEmail.setText(emailAddress)
        editTextEmail.isEnabled = false

        // Both eye buttons share this listener, and each click flips both selected states
        // together. Since they start alike, the two fields always switch between plain and masked
        // text as a pair. Selected shows the text and unselected masks it.
        val listener = View.OnClickListener {
            buttonShowHidePassword.isSelected = !buttonShowHidePassword.isSelected
            buttonShowHidePasswordConfirm.isSelected = !buttonShowHidePasswordConfirm.isSelected

            if (buttonShowHidePassword.isSelected) {
                editTextPassword.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                editTextPasswordConfirm.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                editTextPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                editTextPasswordConfirm.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }

            // Puts the cursor at the end of each field after the transformation method changes.
            editTextPassword.setSelection(editTextPassword.text?.length ?: 1)
            editTextPasswordConfirm.setSelection(editTextPasswordConfirm.text?.length ?: 1)
        }

        buttonShowHidePassword.setOnClickListener(listener)
        buttonShowHidePasswordConfirm.setOnClickListener(listener)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initPresenter() {
        // The presenter receives the SDK instance for this activity and reports back through the
        // View it is subscribed with.
        val userAccountSdk = UserAccountSdk.getInstance(this@RegisterConfirmActivity)
        presenter = RegisterConfirmPresenter(userAccountSdk)
    }

    /**
     * finish() runs before the profile screen starts, so this screen is not left in the back stack
     * to return to.
     */
    override fun onRegisterConfirmRequestSuccess() {
        launch(Dispatchers.Main) {
            finish()
            val intent = Intent(this@RegisterConfirmActivity, ProfileActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onRegisterClick() {
        // With no email extra the click does nothing. A missing token is sent as an empty string.
        // Both passwords are passed exactly as typed.
        val emailAddress = emailAddress ?: return
        launch {
            presenter.registerConfirm(
                emailAddress,
                editTextPassword.text.toString(),
                editTextPasswordConfirm.text.toString(),
                token ?: ""
            )
        }
    }

    /**
     * stringRes is a string resource ID. The same message goes on both password layouts and in a
     * general error dialog, since the problem may concern either entry.
     */
    override fun showPasswordErrorMessage(stringRes: Int) {
        launch(Dispatchers.Main) {
            layoutPassword.isErrorEnabled = true
            layoutPasswordConfirm.isErrorEnabled = true

            val message = getString(stringRes)
            layoutPassword.error = message
            layoutPasswordConfirm.error = message

            ErrorUtils.displayGeneralErrorDialog(this@RegisterConfirmActivity, message)
        }
    }

    /**
     * Read from the current intent on each access rather than cached. It is null when there is no
     * intent or no extra under EMAIL.
     */
    private val emailAddress: String?
        get() {
            val intent = intent ?: return null
            return intent.getStringExtra(EMAIL)
        }

    private val token: String?
        get() {
            val intent = intent ?: return null
            // Like emailAddress, this is null when the TOKEN extra is absent; onRegisterClick then
            // substitutes an empty string.
            return intent.getStringExtra(TOKEN)
        }
}
