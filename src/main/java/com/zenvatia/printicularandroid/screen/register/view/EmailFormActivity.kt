/*
 * Base for screens that ask for one e-mail address. The send button trims the field. It shows an
 * error on the input layout when the address is malformed; otherwise it shows the loading dialog
 * and calls the subclass's send. The keyboard's action key triggers the same button. Subclasses
 * report an SDK error through fail, which hides the dialog and shows the error's message.
 */
package com.zenvatia.printicularandroid.screen.register.view

import android.os.Bundle
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.databinding.ActivityEmailRequestBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.login.presenter.isValidEmail

/** One e-mail field; a well-formed address is passed to send, with the loading dialog shown. */
abstract class EmailFormActivity : DynamicLinkActivity(), AlwaysReadyActivity {
    protected lateinit var binding: ActivityEmailRequestBinding
    /**
     * Looked up through getInstance on each access rather than stored in a field.
     */
    protected val accounts: UserAccountSdk get() = UserAccountSdk.getInstance(this)

    protected abstract fun send(email: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmailRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Returns the click's result, so the editor action counts as handled when the button has a
        // listener.
        binding.editTextEmail.setOnEditorActionListener { _, _, _ -> binding.buttonSend.callOnClick() }
        binding.buttonSend.setOnClickListener {
            val email = binding.editTextEmail.text.toString().trim()
            // Setting null clears an error left from an earlier attempt; the check below reads
            // this same value.
            binding.layoutEmail.error = if (isValidEmail(email)) null else getString(R.string.incorrect_email_format)
            if (binding.layoutEmail.error == null) {
                showLoading()
                send(email)
            }
        }
    }

    protected fun fail(error: PrinticularSdkError) {
        hideLoading()
        showErrorMessage(error.msg)
    }
}
