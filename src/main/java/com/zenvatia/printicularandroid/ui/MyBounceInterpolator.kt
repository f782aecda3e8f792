/*
 * Maps t to 1 − e^(−t/amplitude)·cos(frequency·t): 0 at t = 0, swinging around 1, and a larger
 * amplitude damps more slowly.
 */
package com.zenvatia.printicularandroid.ui

import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.exp

/** A damped bounce that settles at 1. */
class MyBounceInterpolator(private val amplitude: Double, private val frequency: Double) : Interpolator {
    override fun getInterpolation(t: Float): Float = (-exp(-t / amplitude) * cos(frequency * t) + 1).toFloat()
}
