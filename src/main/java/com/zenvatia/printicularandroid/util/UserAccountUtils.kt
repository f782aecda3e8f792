/*
 * Saves or removes the token under one key in a private preferences file; a new save overwrites
 * the old one, and apply() writes to disk in the background.
 */
package com.zenvatia.printicularandroid.util

import android.content.Context

/** Keeps the password-reset token of the account deep link. */
object UserAccountUtils {

    private const val PREFS = "com.galvaren.printyum.useraccount"
    private const val KEY_TOKEN = "ResetToken"

    fun saveToken(context: Context, token: String) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply()

    fun deleteToken(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).apply()
}
