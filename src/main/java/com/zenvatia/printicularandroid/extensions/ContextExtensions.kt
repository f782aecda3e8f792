/*
 * Reports whether a possibly null Context can still be used: an Activity only while it is neither
 * destroyed nor finishing, null never, and any other Context always.
 */
package com.zenvatia.printicularandroid.extensions

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity

fun Context?.isAvailable(): Boolean {
    return when (this) {
        is Application -> true
        is FragmentActivity -> !isDestroyed && !isFinishing
        is Activity -> !isDestroyed && !isFinishing
        null -> false
        else -> true
    }
}
