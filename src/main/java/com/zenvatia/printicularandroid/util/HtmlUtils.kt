/*
 * Parses an HTML string into a Spanned, using compact mode on Android N and later and the
 * single-argument call before that.
 */
package com.zenvatia.printicularandroid.util

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlUtils {

    fun compatFromString(string: String) : Spanned {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT)
        }
        else {
            return Html.fromHtml(string)
        }
    }
}
