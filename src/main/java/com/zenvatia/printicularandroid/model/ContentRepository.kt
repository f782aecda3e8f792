/*
 * Builds the data for dialogs and order confirmations, each pairing view data with a list of
 * Condition checks. getPromoDialog picks a dialog by name from the order's content. It adds date
 * and territory conditions, plus extra conditions for the discount, pickup and delivery warning
 * types. getFirstTimeDialogContent builds a fixed local dialog with no conditions.
 * getConfirmationContent uses the order's confirmation content with territory and date conditions.
 * Conditions are only built here; ConditionedData.doesMeetAllConditions checks them later against
 * an order.
 */
package com.zenvatia.printicularandroid.model

import android.content.Context

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.galvaren.printicularsdk.model.jsonapi.content.ContentButton
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.conditiondata.Confirmation
import com.zenvatia.printicularandroid.model.conditiondata.Content
import com.zenvatia.printicularandroid.model.conditiondata.requirements.Condition
import com.zenvatia.printicularandroid.model.conditiondata.requirements.DateTimeRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.DeliveryNotAvailableRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.MinimumProductForOrderRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.PickUpNotAvailableRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.PrintServiceRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.TerritoryRequirement
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ButtonBehaviour
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ConfirmationViewData
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.DialogViewData
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ThumbnailDisplayType
import com.zenvatia.printicularandroid.util.GeneralUtils

import org.json.JSONArray

class ContentRepository {
    fun getPromoDialog(dialogType: String, printicularOrder: PrinticularOrder, context: Context): Content? {
        // Returns null when the order has no content, and below also when no dialog matches, so
        // callers must handle a missing dialog.
        val content = printicularOrder.content ?: return null

        // Dialog names are matched ignoring case and the first match wins; a null contentData or
        // dialogs list also ends in null.
        val promoContent = content.contentData?.dialogs?.firstOrNull {
            it.name.equals(dialogType, true)
        } ?: return null

        // Dialog View Data
        val viewData = DialogViewData(promoContent.image,
                null,
                null,
                promoContent.title,
                promoContent.titleColor,
                promoContent.message,
                promoContent.messageColor,
                promoContent.buttonGroup.neutralButton,
                null,
                promoContent.buttonGroup.negativeButton,
                null,
                promoContent.buttonGroup.positiveButton, ButtonBehaviour.DISMISS)

        // Conditions
        val conditions = mutableListOf<Condition>()

        // Default conditions
        conditions.add(DateTimeRequirement(content.endDate, content.startDate))

        // The device's current country code is what TerritoryRequirement is given to compare with
        // the content's territories.
        val currentCountryCode = GeneralUtils.getCurrentCountry(context).countryInfo.countryCode

        conditions.add(TerritoryRequirement(currentCountryCode, content.contentTerritories))

        // Only the three warning types add conditions beyond date and territory; LANDING or any
        // other name keeps just those two.
        if (dialogType == DISCOUNT_WARNING) {
            val productCodesList = arrayListOf<String>()
            // A missing productQuantity, or one not stored as an Int, gives 0.
            val quantity = promoContent.conditions["productQuantity"] as? Int ?: 0

            // productCodes must be an org.json JSONArray, and anything else leaves the code list
            // empty. Each element is read with getString, so ["P1","P2"] gives a two-item list.
            val jsonArray = promoContent.conditions["productCodes"] as? JSONArray
            jsonArray?.let {
                if (it.length() > 0) {
                    for (i in 0 until it.length()) {
                        productCodesList.add(it.getString(i))
                    }
                }
            }

            conditions.add(MinimumProductForOrderRequirement(quantity, productCodesList))

            val printServiceIds = mutableListOf<String>()
            // These are the IDs of the content's own print services; the same list is rebuilt in
            // the pickup and delivery branches below.
            for (printService in content.printServices) {
                printServiceIds.add(printService.id)
            }

            conditions.add(PrintServiceRequirement(printServiceIds.toTypedArray()))
        }

        // If dialog is of pickup type, add the condition to it
        if (dialogType == PICK_UP_WARNING) {
            val printServiceIds = mutableListOf<String>()
            for (printService in content.printServices) {
                printServiceIds.add(printService.id)
            }

            // The requirement gets both the content's service IDs and the services available to
            // this order, which are resolved using the context.
            val orderPrintServices = printicularOrder.getAvailablePrintServices(context)

            conditions.add(PickUpNotAvailableRequirement(printServiceIds.toTypedArray(), orderPrintServices))
        }

        // If dialog is of delivery type, add the condition to it
        if (dialogType == DELIVERY_WARNING) {
            val printServiceIds = mutableListOf<String>()
            for (printService in content.printServices) {
                printServiceIds.add(printService.id)
            }

            val orderPrintServices = printicularOrder.getAvailablePrintServices(context)

            conditions.add(DeliveryNotAvailableRequirement(printServiceIds.toTypedArray(), orderPrintServices))
        }

        // Conditions are not checked here; the caller runs doesMeetAllConditions on the returned
        // Content.
        return Content(viewData, conditions)
    }

    fun getFirstTimeDialogContent(context: Context): Content {
        // Gson reads ContentButton's field names (it ignores Moshi's @Json names); the colours are
        // resolved and written as #AARRGGBB, like the API's.
        val buttonJson = """
            {
                "buttonText" = "${context.getString(R.string.btn_ok)}",
                "buttonTextColor" = "#${Integer.toHexString(ContextCompat.getColor(context, R.color.material_light_white))}",
                "buttonColor" = "#${Integer.toHexString(ContextCompat.getColor(context, R.color.colorAccent))}"
            }
        """.trimIndent()

        // Gson parses leniently by default, which accepts the = separators above. An opaque colour
        // int such as 0xFF336699 was written as "#ff336699".
        val dialogButton = Gson().fromJson(buttonJson, ContentButton::class.java)

        // Dialog View Data
        val viewData = DialogViewData(
                null,
                null,
                R.drawable.img_promo_first_time,
                context.getString(R.string.dialog_first_time_title),
                null,
                context.getString(R.string.dialog_first_time_content),
                null,
                null,
                null,
                null,
                null,
                dialogButton,
                null)

        // Conditions
        val conditions = emptyList<Condition>()

        // With an empty condition list, doesMeetAllConditions returns true, so this dialog always
        // passes its condition check.
        return Content(viewData, conditions)
    }

    fun getConfirmationContent(context: Context, printicularOrder: PrinticularOrder): Confirmation? {
        // Returns null when the order has no confirmation content or that content has no
        // contentData.
        val confirmationContent = printicularOrder.confirmationContent ?: return null

        // This null check lets the reads of contentData below compile as non-null.
        confirmationContent.contentData ?: return null

        //Confirmation View Data
        val viewData = ConfirmationViewData(confirmationContent.contentData.image,
                confirmationContent.contentData.title,
                confirmationContent.contentData.titleColor,
                confirmationContent.contentData.message,
                confirmationContent.contentData.messageColor,
                confirmationContent.contentData.link,
                ThumbnailDisplayType.PRODUCT_IMAGE_THUMBNAIL)

        // Conditions
        val conditions = mutableListOf<Condition>()

        // Territory and date are added in the opposite order to getPromoDialog. Since every
        // condition is checked, this only changes the order of the log lines.
        val currentCountryCode = GeneralUtils.getCurrentCountry(context).countryInfo.countryCode

        conditions.add(TerritoryRequirement(currentCountryCode, confirmationContent.contentTerritories))

        conditions.add(DateTimeRequirement(confirmationContent.endDate, confirmationContent.startDate))

        return Confirmation(viewData, conditions)
    }

    /**
     * These are the dialog type names callers pass as dialogType.
     */
    companion object {
        const val LANDING = "Landing"
        const val DISCOUNT_WARNING = "DiscountWarning"
        const val PICK_UP_WARNING = "PickupWarning"
        const val DELIVERY_WARNING = "DeliveryWarning"
    }
}
