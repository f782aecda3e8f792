/*
 * Rounds dp times screen density, using system resources without a context: 10 dp at 2.75 gives
 * 28.
 */
package com.zenvatia.printicularandroid.util

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

object ScreenUtils {

    fun getPxFromDp(context: Context?, dp: Float): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density).roundToInt()
}
