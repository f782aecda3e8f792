/*
 * Vibrates once for a known id, and skips when the system haptic setting is off or there is no
 * vibrator; API 26 and up use VibrationEffect, older versions the deprecated duration call.
 */
package com.zenvatia.printicularandroid.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings

/** A short haptic tick: "1" for primary buttons, "2" (lighter) for quantity steps. */
object VibrationService {

    fun vibrateIfRequired(context: Context, id: String) {
        // Unknown ids return before any system lookup; "1" lasts 25 ms and "2" lasts 10 ms.
        val millis = when (id) { "1" -> 25L; "2" -> 10L; else -> return }
        if (Settings.System.getInt(context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 0) return
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION") vibrator.vibrate(millis)
        }
    }
}
