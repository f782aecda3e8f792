/*
 * Hosts a screen where the user types a new password twice and submits it to a presenter built on
 * the account SDK. onCreate inflates the binding, wires the views, creates the presenter and
 * subscribes this view to it. onResume subscribes again and onPause unsubscribes. The presenter
 * answers through onPasswordChangeSuccess or onPasswordChangeFailure, which hide the loading
 * indicator on the main dispatcher and then close the screen or show the error.
 */
package com.zenvatia.printicularandroid.screen.changepassword.view

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityChangePasswordBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.changepassword.ChangePasswordContract
import com.zenvatia.printicularandroid.screen.changepassword.presenter.ChangePasswordPresenter
import com.zenvatia.printicularandroid.util.UserAccountUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChangePasswordActivity : DynamicLinkActivity(), ChangePasswordContract.View, BaseCoroutine, AlwaysReadyActivity {

    lateinit var presenter: ChangePasswordContract.Presenter
    lateinit var textInputEditTextPassword: TextInputEditText
    lateinit var textInputEditTextConfirm: TextInputEditText
    private lateinit var toolbar: Toolbar
    private lateinit var textInputLayoutPassword: TextInputLayout
    private lateinit var buttonResetPassword: Button
    private lateinit var buttonShowHidePassword: ImageButton
    private lateinit var textInputLayoutConfirm: TextInputLayout
    private lateinit var buttonShowHideConfirm: ImageButton

    private lateinit var binding: ActivityChangePasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        initPresenter()
        // initPresenter must run before this call, because presenter is a lateinit field and
        // reading it earlier throws. onResume runs after onCreate and subscribes a second time.
        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
    }

    override fun onPause() {
        super.onPause()
        // The stored token is deleted only when the presenter reports no logged-in user. The
        // presenter is unsubscribed in either case.
        if (!presenter.isLoggedIn()) {
            UserAccountUtils.deleteToken(this)
        }
        presenter.unsubscribe()
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        textInputLayoutPassword = binding.layoutResetPassword
        textInputEditTextPassword = binding.editTextResetPassword
        buttonShowHidePassword = binding.imageButtonShowHidePassword
        textInputLayoutConfirm = binding.layoutResetPasswordConfirm
        textInputEditTextConfirm = binding.editTextResetPasswordConfirm
        buttonShowHideConfirm = binding.imageButtonShowHidePasswordConfirm
        buttonResetPassword = binding.buttonChangePassword

        // The lambda returns the result of callOnClick, which is true while buttonResetPassword
        // has a click listener. So any editor action on the confirm field submits the form and is
        // reported as handled.
        textInputEditTextConfirm.setOnEditorActionListener { _, _, _ ->
            buttonResetPassword.callOnClick()
        }

        // Both toggle buttons share this listener and flip both selection states together, so the
        // two fields always show or mask their text in step. Selected means plain text through
        // HideReturnsTransformationMethod, and unselected means masked text.
        val listener = View.OnClickListener {
            buttonShowHidePassword.isSelected = !buttonShowHidePassword.isSelected
            buttonShowHideConfirm.isSelected = !buttonShowHideConfirm.isSelected
            if (buttonShowHidePassword.isSelected) {
                textInputEditTextPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                textInputEditTextConfirm.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                textInputEditTextPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                textInputEditTextConfirm.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        buttonShowHidePassword.setOnClickListener(listener)
        buttonShowHideConfirm.setOnClickListener(listener)
        buttonResetPassword.setOnClickListener {
            // The launch uses the BaseCoroutine scope. Both field texts are passed exactly as
            // entered, with no comparison or length check done here.
            launch {
                showLoading()
                presenter.changePassword(
                    textInputEditTextPassword.text.toString(),
                    textInputEditTextConfirm.text.toString()
                )
            }
        }
    }


    private fun initPresenter() {
        val sdk = UserAccountSdk.getInstance(this)
        presenter = ChangePasswordPresenter(sdk)
    }

    override fun onPasswordChangeSuccess() {
        // Moves to Dispatchers.Main before touching views, since the presenter may call back from
        // another thread. The loading indicator shown at submit is hidden before finish.
        launch(Dispatchers.Main) {
            hideLoading()
            finish()
        }
    }

    override fun onPasswordChangeFailure(error: String) {
        launch(Dispatchers.Main) {
            hideLoading()
            showErrorMessage(error)
        }
    }

    /**
     * Analytics reports this screen under this fixed name, not under the class name.
     */
    override fun getAnalyticsName(): String {
        return "ResetPassword"
    }
}
