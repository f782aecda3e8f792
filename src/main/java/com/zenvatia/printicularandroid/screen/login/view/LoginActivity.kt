/*
 * Shows a login form, passes the typed email and password to a presenter built on the account SDK,
 * and reacts to the presenter's callbacks. Depending on the callback, it marks a field as wrong,
 * shows a general error, or moves on to the profile screen. onCreate inflates the binding, sets
 * the content, builds the presenter, wires the listeners and then subscribes this view. The view
 * subscribes again in onResume and unsubscribes in onPause. Each callback that changes views
 * switches to Dispatchers.Main first, and any error message passed in the launching intent is
 * shown on resume.
 */
package com.zenvatia.printicularandroid.screen.login.view

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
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
import com.zenvatia.printicularandroid.databinding.ActivityLogInBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.forgotpassword.view.ForgotPasswordActivity
import com.zenvatia.printicularandroid.screen.login.LoginContract
import com.zenvatia.printicularandroid.screen.login.presenter.LoginPresenter
import com.zenvatia.printicularandroid.screen.profile.view.ProfileActivity
import com.zenvatia.printicularandroid.screen.register.view.RegisterActivity
import com.zenvatia.printicularandroid.util.HtmlUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginActivity : DynamicLinkActivity(), LoginContract.View, BaseCoroutine,
    AlwaysReadyActivity {

    private lateinit var binding: ActivityLogInBinding
    private lateinit var presenter: LoginContract.Presenter
    private lateinit var layoutEmail: TextInputLayout
    private lateinit var layoutPassword: TextInputLayout
    private lateinit var editTextEmail: TextInputEditText
    private lateinit var editTextPassword: TextInputEditText
    private lateinit var buttonLogin: Button
    private lateinit var textViewRegister: TextView
    private lateinit var textViewForgotPassword: TextView
    private lateinit var buttonShowHidePassword: ImageButton
    private lateinit var toolbar: Toolbar

    companion object {
        /**
         * Key for a string extra in the launching intent; onResume reads it and shows it as an
         * error.
         */
        const val ERROR_MESSAGE = "error message"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because binding is lateinit and reading binding.root
        // before it is set throws UninitializedPropertyAccessException.
        bindViews()
        setContentView(binding.root)
        // The presenter is lateinit too, so this must come before the subscribe call below.
        initPresenters()
        initViews()
        presenter.subscribe(this)
    }

    private fun bindViews() {
        binding = ActivityLogInBinding.inflate(layoutInflater)
        layoutEmail = binding.layoutLoginEmail
        layoutPassword = binding.layoutLoginPassword
        editTextEmail = binding.editTextLoginEmail
        editTextPassword = binding.editTextLoginPassword
        buttonLogin = binding.buttonLogin
        textViewRegister = binding.textViewRegister
        textViewForgotPassword = binding.textViewForgetPassword
        buttonShowHidePassword = binding.imageButtonShowHidePassword
        toolbar = binding.layoutToolbar.toolbar
    }

    private fun initPresenters() {
        val userAccountSDK = UserAccountSdk.getInstance(this)
        presenter = LoginPresenter(userAccountSDK)
    }

    private fun initViews() {
        buttonLogin.setOnClickListener { onLoginClicked() }
        textViewRegister.setOnClickListener { onRegisterClicked() }

        buttonShowHidePassword.setOnClickListener {
            // Keep the cursor position while toggling password visibility
            val selectionEnd = editTextPassword.selectionEnd
            // The button's selected state is the visibility flag: selected means the password is
            // shown as plain text.
            buttonShowHidePassword.isSelected = !buttonShowHidePassword.isSelected
            if (buttonShowHidePassword.isSelected) {
                editTextPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                editTextPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // getSelectionEnd reports -1 when the field has no cursor, and setSelection with a
            // negative index throws, so the restore is skipped then.
            if (selectionEnd >= 0) {
                editTextPassword.setSelection(selectionEnd)
            }
        }
        // Any editor action, such as Done or Enter on the keyboard, starts login. callOnClick
        // returns true when a click listener is set, which marks the action as handled.
        editTextPassword.setOnEditorActionListener { _: TextView?, _: Int, _: KeyEvent? ->
            buttonLogin.callOnClick()
        }
        textViewForgotPassword.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
        textViewRegister.movementMethod = LinkMovementMethod.getInstance()
        // The string resource holds markup that HtmlUtils turns into styled text; the movement
        // method set above lets its links react to taps.
        textViewRegister.text = HtmlUtils.compatFromString(getString(R.string.dont_have_an_account))
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
        // The extra is not removed, so the same message is shown again on each resume while this
        // intent stays current.
        with(intent) {
            if(hasExtra(ERROR_MESSAGE)) {
                showErrorMessage(getStringExtra(ERROR_MESSAGE))
            }
        }
    }

    override fun onPause() {
        // Unsubscribe before super so no presenter callbacks reach the view after it leaves the
        // foreground.
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onLoginRequestSuccess() {
        launch(Dispatchers.Main) {
            hideLoading()
            // Finishing first removes login from the back stack, so Back from the profile screen
            // does not return here.
            finish()
            startActivity(Intent(this@LoginActivity, ProfileActivity::class.java))
        }
    }

    override fun onLoginRequestFailure(error: String) {
        launch(Dispatchers.Main) {
            hideLoading()
            showErrorMessage(error)
        }
    }

    override fun onLoginClicked() {
        // Both values are read on the click's thread before the coroutine starts, so the coroutine
        // only gets plain strings.
        val email = editTextEmail.editableText.toString()
        val password = editTextPassword.editableText.toString()
        // Loading stays visible until onLoginRequestSuccess or onLoginRequestFailure calls
        // hideLoading.
        showLoading()
        // Launched in this class's own coroutine scope, so the click handler returns at once while
        // the login runs.
        launch {
            presenter.login(email, password)
        }
    }

    override fun onRegisterClicked() {
        startActivity(Intent(this, RegisterActivity::class.java))
    }

    override fun showErrorOnEmail() {
        launch(Dispatchers.Main) {
            // Enabling the error adds the error line under the email field; hideErrorOnEmail turns
            // it off again.
            layoutEmail.isErrorEnabled = true
            layoutEmail.error = getString(R.string.incorrect_email_format)
        }
    }

    override fun showErrorOnPassword() {
        launch(Dispatchers.Main) {
            layoutPassword.isErrorEnabled = true
            layoutPassword.error = getString(R.string.password_is_blank)
        }
    }

    override fun hideErrorOnEmail() {
        launch(Dispatchers.Main) {
            layoutEmail.isErrorEnabled = false
            // Error text is cleared along with disabling, so no old message remains if the error
            // is enabled again.
            layoutEmail.error = ""
        }
    }

    override fun hideErrorOnPassword() {
        launch(Dispatchers.Main) {
            layoutPassword.isErrorEnabled = false
            layoutPassword.error = ""
        }
    }

    /**
     * A fixed string, so the analytics name does not follow the class name if the class is
     * renamed.
     */
    override fun getAnalyticsName(): String = "LoginActivity"

}
