package com.zenvatia.printicularandroid.screen.login.presenter

import android.util.Patterns
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.zenvatia.printicularandroid.R

/** An SDK callback for the account screens. */
fun <T> accountCallback(ok: (T?) -> Unit, fail: (PrinticularSdkError) -> Unit) = object : PrinticularCallback<T> {
    override fun onSuccess(result: T?) = ok(result)
    override fun onFailure(error: PrinticularSdkError) = fail(error)
}

fun isValidEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

/** The message for a new password and its repetition, or null when they are fine. */
fun passwordError(password: String, confirm: String) = when {
    password.isBlank() -> R.string.password_is_blank
    password != confirm -> R.string.passwords_do_not_match
    else -> null
}
