/*
 * Inflates the promo layout and fills it from the confirmation content for the current order.
 * Without that content, the layout is returned exactly as inflated. Title and message are shown
 * only when they have text; they are parsed as HTML and coloured from an optional colour string.
 * The image and the tap-to-open link are each set up only when present.
 */
package com.zenvatia.printicularandroid.screen.confirmation

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.ContentRepository
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.HtmlUtils

/** The confirmation promo (image, title, message; a tap opens its link), declared in activity_confirmation. */
class ConfirmationContentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_confirmation_content, container, false)
        // A null content result and content without view data both end here, leaving the plain
        // layout.
        val data = ContentRepository().getConfirmationContent(requireContext(), PrinticularApplication.getPrinticularOrder())
            ?.confirmationViewData ?: return view
        show(view.findViewById(R.id.tv_content_title), data.titleText, data.titleColor)
        show(view.findViewById(R.id.tv_content_message), data.messageText, data.messageTextColor)
        data.image?.url?.let { GlideApp.with(this).load(it).into(view.findViewById<ImageView>(R.id.iv_content_image)) }
        data.link?.let { link -> view.setOnClickListener { GeneralUtils.viewUri(requireContext(), link) } }
        return view
    }

    private fun show(textView: TextView, html: String?, color: String?) {
        // Empty or null text leaves the view's visibility as the layout sets it.
        if (html.isNullOrEmpty()) return
        textView.text = HtmlUtils.compatFromString(html)
        textView.visibility = View.VISIBLE
        // Color.parseColor throws IllegalArgumentException on an unknown string. The text is
        // already set and visible at this point, so only the colour is skipped.
        try {
            color?.let { textView.setTextColor(Color.parseColor(it)) }
        } catch (e: IllegalArgumentException) {
            // an unreadable colour keeps the layout's
        }
    }
}
