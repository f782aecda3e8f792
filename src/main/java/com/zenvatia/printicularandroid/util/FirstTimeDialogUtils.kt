/*
 * Decides whether to show two one-off dialogs and builds them, keeping a flag for each in the
 * application's general shared preferences. The first-time promo dialog needs three calls in
 * order: shouldShowShowDialog to check, getDialog to build, then showShowDialog, which shows it
 * and sets FirstTimeOpen to false so later checks return false. The privacy dialog's flag is set
 * as soon as getSouthAfricanPrivacyDialog builds it, whether or not it is ever shown. Every method
 * casts applicationContext to PrinticularApplication, so a different Application class makes them
 * throw.
 */
package com.zenvatia.printicularandroid.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.ContentRepository
import com.zenvatia.printicularandroid.ui.PromoDialogViewHolder

object FirstTimeDialogUtils {

    fun shouldShowShowDialog(context: Context): Boolean {
        val promoText = context.getString(R.string.dialog_first_time_content)
        // An empty promo string turns the dialog off whatever the flag says, and the flag defaults
        // to true, so a fresh install shows it.
        val hasPromoText = !TextUtils.isEmpty(promoText)
        val generalPref = (context.applicationContext as PrinticularApplication).generalSharedPreferences
        val isFirstTimeOpen = generalPref.getBoolean("FirstTimeOpen", true)
        return hasPromoText && isFirstTimeOpen
    }

    fun getDialog(context: Context): MaterialDialog {

        val promoDescription = ContentRepository().getFirstTimeDialogContent(context)
        var materialDialog: MaterialDialog? = null

        val promoDialogViewHolder = PromoDialogViewHolder()
        // The close callback reads materialDialog when it runs, not now, so it dismisses the
        // dialog assigned below; if it ran before that assignment it would do nothing.
        promoDialogViewHolder.initPromoDialog(context, promoDescription) { materialDialog?.dismiss() }

        promoDialogViewHolder.setImage(R.drawable.img_promo_first_time, context)

        materialDialog = MaterialDialog.Builder(context)
            .customView(promoDialogViewHolder.view, false)
            .backgroundColorRes(R.color.colorTransparent)
            .cancelable(false)
            .build()

        return materialDialog!!
    }

    fun showShowDialog(context: Context, dialog: MaterialDialog) {
        dialog.show()
        val generalPref = (context.applicationContext as PrinticularApplication).generalSharedPreferences
        // Written with apply(), so the flag is saved in the background after show() returns.
        generalPref.edit().putBoolean("FirstTimeOpen", false).apply()
    }

    fun hasShownSouthAfricanPrivacyDialog(context: Context): Boolean {
        val generalPref = (context.applicationContext as PrinticularApplication).generalSharedPreferences
        return generalPref.getBoolean("SouthAfricanPrivacyDialog", false)
    }

    fun getSouthAfricanPrivacyDialog(context: Context, privacyUrl: Uri): MaterialDialog {

        setHasShownAfricanPrivacyDialog(context)

        return MaterialDialog.Builder(context)
            .title(R.string.south_africa_dialog_title)
            .content(R.string.south_africa_dialog_body)
            .negativeText(R.string.privacy_policy)
            .positiveText(R.string.okay_got_it)
            .onNegative { _, _ ->
                val viewIntent = Intent(Intent.ACTION_VIEW, privacyUrl)
                context.startActivity(viewIntent)
            }
            .build()
    }

    fun setHasShownAfricanPrivacyDialog(context: Context) {
        val generalPref = (context.applicationContext as PrinticularApplication).generalSharedPreferences
        generalPref.edit().putBoolean("SouthAfricanPrivacyDialog", true).apply()
    }
}
