/*
 * Exposes the Context isAvailable extension as a plain function taking a nullable context.
 */
package com.zenvatia.printicularandroid.extensions

import android.content.Context

fun isAvailable(context: Context?): Boolean = context.isAvailable()
