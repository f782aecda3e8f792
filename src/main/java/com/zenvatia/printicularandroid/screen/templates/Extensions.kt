/*
 * Independent helpers for the template screens with no shared state: rendering a view to a bitmap,
 * toggling visibility, running code once a view has a size, parsing strings to URIs, splitting on
 * a regex while keeping the matches, and choosing a template config address for a print service.
 */
package com.zenvatia.printicularandroid.screen.templates

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import java.util.regex.Pattern

/**
 * Bitmap.createBitmap throws if the width or height is zero, so call this only after layout, for
 * example inside afterMeasured.
 */
fun View.toBitmap(): Bitmap {
  val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
  draw(Canvas(bitmap))
  return bitmap
}

fun View.toggleVisibility(shouldBeVisible: Boolean) {
  this.visibility = when (shouldBeVisible) {
    true -> View.VISIBLE
    // INVISIBLE keeps the view's layout space, unlike GONE.
    false -> View.INVISIBLE
  }
}

inline fun <T : View> T.afterMeasured(crossinline onMeasured: T.() -> Unit) {
  viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      // A global layout pass can happen before the view has a size. The listener waits until both
      // sides are positive and removes itself before calling onMeasured, so the callback runs only
      // once.
      if (measuredWidth > 0 && measuredHeight > 0) {
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        onMeasured()
      }
    }
  })
}

fun String.toUri(): Uri = Uri.parse(this)

@JvmOverloads
fun splitAndKeep(input: String, regex: String, offset: Int = 0): Array<String> {
  val split = mutableListOf<String>()
  val matcher = Pattern.compile(regex).matcher(input)
  var matchStart = 0
  while (matcher.find()) {
    split.add(input.substring(matchStart, matcher.start() - offset))
    matchStart = matcher.start() - offset
  }
  if (matchStart < input.length) {
    split.add(input.substring(matchStart))
  }
  return split.toTypedArray()
}

fun PrintService.getTemplateUrl(): String? {
  // Only ids 2, 7 and 19 have an address; any other id returns null.
  return when (this.id.toInt()) {
    2 -> "https://cards-one.example/us/greeting-cards/config/cards_v2.json"
    7 -> "https://www.cards-two.example/greeting-cards/config/cards_v2.json"
    19 -> "https://cards-three.example/photo-cards/config/cards_v2.json"
    else -> null
  }
}
