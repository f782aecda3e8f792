/*
 * Lets a user set a new password after arriving with a reset token in the launching intent. On
 * every resume the token is read from the intent extra, rejected with an error dialog if blank,
 * and otherwise saved through UserAccountUtils; on pause it is deleted again unless the presenter
 * reports a logged-in user. The reset button hides the keyboard and launches
 * presenter.resetPassword in the activity's coroutine scope. The presenter answers through
 * onResetSuccess or onResetFailure. The presenter must be built in initPresenter before any
 * subscribe, isLoggedIn or unsubscribe call.
 */
package com.zenvatia.printicularandroid.screen.resetpassword.view

import android.content.Intent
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
import com.zenvatia.printicularandroid.databinding.ActivityResetPasswordBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.resetpassword.ResetPasswordContract
import com.zenvatia.printicularandroid.screen.resetpassword.presenter.ResetPasswordPresenter
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.UserAccountUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.text.isBlank

class ResetPasswordActivity : DynamicLinkActivity(), ResetPasswordContract.View,
        BaseCoroutine, AlwaysReadyActivity{

    companion object {
        /**
         * Intent extra key that getToken reads the reset token from.
         */
        const val TOKEN = "token"
    }

    private lateinit var binding: ActivityResetPasswordBinding
    private lateinit var toolbar: Toolbar
    private lateinit var textInputLayoutPassword: TextInputLayout
    lateinit var textInputEditTextPassword: TextInputEditText
    private lateinit var buttonShowHidePassword: ImageButton
    private lateinit var textInputLayoutConfirm: TextInputLayout
    lateinit var textInputEditTextConfirm: TextInputEditText
    private lateinit var buttonShowHideConfirm: ImageButton
    private lateinit var buttonResetPassword: Button
    /**
     * Lateinit, so initPresenter must run before onResume or onPause touch it.
     */
    lateinit var presenter: ResetPasswordContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityResetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        initPresenter()
        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
        val token = getToken()
        // A missing extra becomes an empty string here, so handleToken shows the error dialog
        // instead of saving anything.
        handleToken(token.orEmpty())
    }

    override fun onPause() {
        super.onPause()
        // Removes the token saved in onResume whenever the screen leaves the foreground, unless
        // the presenter reports a logged-in user.
        if (!presenter.isLoggedIn()) {
            UserAccountUtils.deleteToken(this)
        }
        presenter.unsubscribe()
    }

    private fun initViews() {
        toolbar = binding.layoutToolbar.toolbar
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        textInputLayoutPassword = binding.layoutResetPassword
        textInputEditTextPassword = binding.editTextResetPassword
        buttonShowHidePassword = binding.imageButtonShowHidePassword
        textInputLayoutConfirm = binding.layoutResetPasswordConfirm
        textInputEditTextConfirm = binding.editTextResetPasswordConfirm
        buttonShowHideConfirm = binding.imageButtonShowHidePasswordConfirm
        buttonResetPassword = binding.buttonReset

        // The lambda returns callOnClick's result, which is true when the reset listener ran, so
        // the editor action counts as handled.
        textInputEditTextConfirm.setOnEditorActionListener { _, _, _ ->
            buttonResetPassword.callOnClick()
        }

        // One listener serves both eye buttons, so tapping either one shows or hides both fields
        // together.
        val buttonShowHideListener = View.OnClickListener {
            // Cursor positions are captured before the transformation method changes, because
            // swapping it can move the cursor; they are restored below.
            val selPassword = textInputEditTextPassword.selectionEnd
            val selConfirm = textInputEditTextConfirm.selectionEnd

            // Both selected states flip together, so they stay equal and the password field's
            // state alone decides the branch.
            buttonShowHidePassword.isSelected = !buttonShowHidePassword.isSelected
            buttonShowHideConfirm.isSelected = !buttonShowHideConfirm.isSelected
            if (buttonShowHidePassword.isSelected) {
                textInputEditTextPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                textInputEditTextConfirm.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                textInputEditTextPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                textInputEditTextConfirm.transformationMethod = PasswordTransformationMethod.getInstance()
            }

            // selectionEnd is -1 when the field has no selection, so only valid positions are
            // restored.
            if (selPassword >= 0) textInputEditTextPassword.setSelection(selPassword)
            if (selConfirm >= 0) textInputEditTextConfirm.setSelection(selConfirm)
        }

        buttonShowHidePassword.setOnClickListener(buttonShowHideListener)
        buttonShowHideConfirm.setOnClickListener(buttonShowHideListener)
        buttonResetPassword.setOnClickListener {
            hideKeyboard()
            launch {
                // The activity itself is passed to the presenter as the argument of resetPassword.
                presenter.resetPassword(this@ResetPasswordActivity)
            }
        }
    }

    private fun initPresenter() {
        presenter = ResetPasswordPresenter(UserAccountSdk.getInstance(this))
    }

    override fun onResetSuccess() {
        // Switching to the main dispatcher keeps the UI work on the main thread, whatever thread
        // the presenter calls back from.
        launch(Dispatchers.Main) {
            hideLoading()
            // The reset screen is not finished here, so it stays in the back stack beneath the new
            // screen.
            startActivity(Intent(this@ResetPasswordActivity, AddPhotosActivity::class.java))
        }
    }

    override fun onResetFailure(error: String) {
        launch(Dispatchers.Main) {
            hideLoading()
            showErrorMessage(error)
        }
    }

    override fun handleToken(token: String) {
        // isBlank also treats whitespace-only tokens as invalid. For example, "  " shows the
        // dialog and is not saved.
        if (token.isBlank()) {
            ErrorUtils.displayGeneralErrorDialog(this,getString(R.string.error_invalid_response))
        } else {
            UserAccountUtils.saveToken(this, token)
        }
    }

    fun getToken(): String? {
        // The safe call yields null when there is no intent, and getStringExtra yields null when
        // the extra is absent.
        return intent?.getStringExtra(TOKEN)
    }

    override fun getAnalyticsName(): String {
        return "ResetPassword"
    }
}
