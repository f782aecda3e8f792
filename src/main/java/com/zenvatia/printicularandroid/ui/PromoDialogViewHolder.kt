/*
 * Builds the promo dialog's view from a Content's dialogViewData. Either init function inflates
 * the layout into view, then fills the image, title, message and three buttons, hiding any part
 * that has no data. Each shown button runs one of two callbacks, chosen by its behaviour: the
 * promo dialog passes onClose for both, and the discount warning passes a separate onDismiss and
 * onContinue. view is set only by those calls, so setImage and any caller reading view must run
 * after one of them.
 */
package com.zenvatia.printicularandroid.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.galvaren.printicularsdk.model.jsonapi.content.ContentButton
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.model.conditiondata.Content
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ButtonBehaviour

/** The content of a promo dialog: image, title, message and up to three buttons, each with its behaviour. */
class PromoDialogViewHolder {

    lateinit var view: View

    /**
     * Both callbacks are onClose, so every shown button closes whatever its behaviour.
     */
    fun initPromoDialog(context: Context, content: Content, onClose: () -> Unit) = bind(context, content, onClose, onClose)

    /** The dismissing button only closes; the other one continues to checkout. */
    fun initDiscountWarningDialog(context: Context, content: Content, order: PrinticularOrder, onDismiss: () -> Unit, onContinue: () -> Unit) =
        bind(context, content, onDismiss, onContinue)

    fun setImage(@DrawableRes res: Int, context: Context) {
        // Forces the image visible, undoing the GONE that bind sets when the data had no image.
        view.findViewById<ImageView>(R.id.iv_promo).apply { visibility = View.VISIBLE; setImageDrawable(context.getDrawable(res)) }
    }

    private fun bind(context: Context, content: Content, onDismiss: () -> Unit, onContinue: () -> Unit) {
        val data = content.dialogViewData
        view = LayoutInflater.from(context).inflate(R.layout.dialog_promo, null)
        val image = view.findViewById<ImageView>(R.id.iv_promo)
        when {
            // A remote URL wins over a drawable resource; with neither, the image is GONE so it
            // takes no space.
            data.image?.url != null -> GlideApp.with(context).load(data.image.url).into(image)
            data.imageDrawable != null -> image.setImageResource(data.imageDrawable)
            else -> image.visibility = View.GONE
        }
        text(view.findViewById(R.id.tv_promo_title), data.titleText, data.titleTextColor)
        text(view.findViewById(R.id.tv_promo_message), data.messageText, data.messageTextColor)
        button(view.findViewById(R.id.btn_promo_positive), data.positiveButton, data.positiveButtonBehaviour, onDismiss, onContinue)
        button(view.findViewById(R.id.btn_promo_neutral), data.neutralButton, data.neutralButtonBehaviour, onDismiss, onContinue)
        button(view.findViewById(R.id.btn_promo_negative), data.negativeButton, data.negativeButtonBehaviour, onDismiss, onContinue)
    }

    private fun text(textView: TextView, text: String?, color: String?) {
        textView.text = text
        // Null or empty text hides the view. A colour must be a string Color.parseColor accepts,
        // such as "#RRGGBB", or it throws.
        textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        color?.let { textView.setTextColor(Color.parseColor(it)) }
    }

    private fun button(button: Button, content: ContentButton?, behaviour: ButtonBehaviour?, onDismiss: () -> Unit, onContinue: () -> Unit) {
        if (content == null) {
            button.visibility = View.GONE
            return
        }
        text(button, content.buttonText, content.buttonTextColor)
        content.buttonColor?.let { button.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it)) }
        // Any behaviour other than DISMISS, including null, continues.
        button.setOnClickListener { if (behaviour == ButtonBehaviour.DISMISS) onDismiss() else onContinue() }
    }
}
