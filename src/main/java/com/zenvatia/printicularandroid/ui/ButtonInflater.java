/*
 * Styles the pickup and delivery buttons shown on order screens. A settings object supplies the
 * colours, label, logo and store-name flag; the class applies it to the given views and logs two
 * display events naming the label and the logo. Settings come from the order's country settings,
 * or from the app's print-service settings when there are none or defaults are forced. In both
 * cases a configured preferred pickup print service replaces the order's own service when the
 * setup has a single retailer or always uses the preferred button. The class holds no state; all
 * methods are static.
 */
package com.zenvatia.printicularandroid.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.settings.CountrySettings;
import com.zenvatia.printicularandroid.settings.PickupDeliveryBtnResolver;
import com.zenvatia.printicularandroid.settings.PickupDeliveryBtnSettings;
import com.zenvatia.printicularandroid.settings.PrintServiceSettings;
import com.zenvatia.printicularandroid.util.GeneralUtils;
import com.zenvatia.printicularandroid.util.PrintServiceUtils;

public final class ButtonInflater {

    /**
     * Only static helpers are offered, so no instance is ever made.
     */
    private ButtonInflater() {
        //do nothing
    }

    /**
     * Resolves the settings and applies them, then returns them so callers can inspect what was
     * shown. When pickupView is null, pickupText, pickupImage and the chevron are reused for a
     * white delivery label and icon. The store name is written only when the settings allow it and
     * the order has a store; otherwise storeNameText keeps its current text.
     */
    public static PickupDeliveryBtnSettings setOrderButtons(Context context,
                                                            AnalyticsTracker analyticsTracker,
                                                            PrinticularOrder printicularOrder,
                                                            View pickupView,
                                                            View deliveryView,
                                                            TextView pickupText,
                                                            ImageView pickupImage,
                                                            TextView storeNameText,
                                                            ImageView chevron,
                                                            String screenName,
                                                            boolean forceDefaultSettings)
    {
        PickupDeliveryBtnSettings pickupDeliveryBtnSettings;
        if (forceDefaultSettings) {
            pickupDeliveryBtnSettings = getDefaultButtonSettings(context);
        } else {
            pickupDeliveryBtnSettings = getButtonSettings(context, printicularOrder);
        }
        // Runs before the branch; either view may be null and is then skipped.
        setBackgrounds(pickupView,
                deliveryView,
                ContextCompat.getColor(context, pickupDeliveryBtnSettings.getPickupColorRes()),
                ContextCompat.getColor(context, pickupDeliveryBtnSettings.getDeliveryColorRes()));

        if (pickupView != null) {
            setPickupText(pickupText,
                    pickupDeliveryBtnSettings.getPickupStringRes(),
                    ContextCompat.getColor(context, pickupDeliveryBtnSettings.getPickupTextColorRes()));
            setPickupImage(pickupImage, pickupDeliveryBtnSettings.getLogoRes());
            // storeNameText must be non-null whenever the settings show the store name and the
            // order has a store.
            if(pickupDeliveryBtnSettings.doesShowStoreName() && printicularOrder.getStore() != null) {
                storeNameText.setText(printicularOrder.getStore().getName());
            }
            setChevronColor(context, chevron, pickupDeliveryBtnSettings.getPickupTextColorRes());
        } else {
            setDeliveryText(pickupText, ContextCompat.getColor(context, R.color.material_light_white));
            setDeliveryImage(pickupImage);
            setChevronColor(context, chevron, R.color.material_light_white);
        }

        // Event names embed the resolved label text and logo name, e.g. "displayed_buttons_text_"
        // followed by the label string. Both events describe the pickup settings even when
        // pickupView is null.
        analyticsTracker.logEvent(
                "DISPLAY",
                "displayed_buttons_text_" + context.getString(pickupDeliveryBtnSettings.getPickupStringRes()),
                "Displayed this buttons on the " + screenName,
                null);
        analyticsTracker.logEvent(
                "DISPLAY",
                "displayed_buttons_logo_" + pickupDeliveryBtnSettings.getNameOfLogo(),
                "Displayed this buttons on the " + screenName,
                null);

        return pickupDeliveryBtnSettings;
    }

    /**
     * The chevron must already hold a drawable; it is tinted in place and set back on the view.
     */
    private static void setChevronColor(Context context, ImageView chevron, @ColorRes int colorRes) {
        Drawable chevronDrawable = chevron.getDrawable();
        chevronDrawable.setTint(ContextCompat.getColor(
                context,
                colorRes));
        chevron.setImageDrawable(chevronDrawable);
    }

    /**
     * Forwards with forceDefaultSettings false. Note that chevron comes before storeNameText here,
     * the reverse of the full overload's parameter order.
     */
    public static PickupDeliveryBtnSettings setOrderButtons(Context context,
                                                            AnalyticsTracker analyticsTracker,
                                                            PrinticularOrder printicularOrder,
                                                            View pickupView,
                                                            View deliveryView,
                                                            TextView pickupText,
                                                            ImageView pickupImage,
                                                            ImageView chevron,
                                                            TextView storeNameText,
                                                            String screenName) {
        return setOrderButtons(
                context,
                analyticsTracker,
                printicularOrder,
                pickupView,
                deliveryView,
                pickupText,
                pickupImage,
                storeNameText,
                chevron,
                screenName,
                false);
    }

    public static void setConfirmOrderButtons(Context context,
                                              AnalyticsTracker analyticsTracker,
                                              PrinticularOrder printicularOrder,
                                              View pickupView,
                                              View deliveryView,
                                              TextView pickupText,
                                              ImageView pickupImage,
                                              ImageView chevron,
                                              TextView storeNameText,
                                              String screenName) {

        PickupDeliveryBtnSettings pickupDeliveryBtnSettings = setOrderButtons(context,
                analyticsTracker,
                printicularOrder,
                pickupView,
                deliveryView,
                pickupText,
                pickupImage,
                chevron,
                storeNameText,
                screenName);

        // Only on confirm screens, and only while the pickup button is shown, the print_to label
        // is swapped for its confirm variant.
        if (pickupView != null && pickupDeliveryBtnSettings.getPickupStringRes() == R.string.print_to) {
            pickupText.setText(R.string.confirm_print_to);
        }
    }

    /**
     * Returns defaults when the order has no country settings; otherwise resolves by print service
     * id and the order's store.
     */
    public static PickupDeliveryBtnSettings getButtonSettings(Context context, PrinticularOrder printicularOrder) {

        PickupDeliveryBtnSettings pickupDeliveryBtnSettings;

        CountrySettings countrySettings = PrintServiceUtils.getCountrySettingsRespectReorder(context, printicularOrder);
        if (countrySettings != null) {

            PrintServiceSettings printServiceSetting = countrySettings.getPrintServiceSettings();
            PrintService printService = printicularOrder.getPrintService();

            // The print service id is stored as a string and parsed; no print service gives 0, and
            // a non-numeric id throws NumberFormatException.
            int idOfSelectedPrintProvider = printService != null ? Integer.parseInt(printService.getId()) : 0;
            // Example: an order using service 12 in a single-retailer setup with preferred pickup
            // service 7 resolves with 7; if the preferred id is null it stays 12.
            if (printServiceSetting.isSingleRetailer() || printServiceSetting.doesAlwaysUsePreferredPrintServiceButton()) {
                Integer preferredPickupPrintServiceId = printServiceSetting.getPreferredPickupPrintServiceId();
                if (preferredPickupPrintServiceId != null) {
                    idOfSelectedPrintProvider = preferredPickupPrintServiceId;
                }
            }
            pickupDeliveryBtnSettings = PickupDeliveryBtnResolver.getSettings(context, idOfSelectedPrintProvider, printicularOrder.getStore());
        } else {
            pickupDeliveryBtnSettings = getDefaultButtonSettings(context);
        }
        return pickupDeliveryBtnSettings;
    }

    /**
     * Applies the same preferred-service rule as getButtonSettings, but starts from 0 and passes
     * no store.
     */
    public static PickupDeliveryBtnSettings getDefaultButtonSettings(final Context context) {
        final int DEFAULT_IF_NULL = 0;
        PrintServiceSettings printServiceSettings = GeneralUtils.getPrintServiceSettings(context);

        int idOfSelectedPrintProvider = DEFAULT_IF_NULL;
        if (printServiceSettings.isSingleRetailer() || printServiceSettings.doesAlwaysUsePreferredPrintServiceButton()) {
            Integer preferredPickupPrintServiceId = printServiceSettings.getPreferredPickupPrintServiceId();
            if (preferredPickupPrintServiceId != null) {
                idOfSelectedPrintProvider = preferredPickupPrintServiceId;
            }
        }

        return PickupDeliveryBtnResolver.getSettings(context, idOfSelectedPrintProvider, null);
    }

    /**
     * Each background is mutated first so its colour change does not reach other views that share
     * the same drawable state. Gradient and shape drawables are recoloured in place, keeping their
     * shape; any other background is replaced by a plain colour. A null view is skipped.
     */
    public static void setBackgrounds(View pickupButton, View deliveryButton, int pickupColor, int deliveryColor) {
        Drawable pickupBackground = null;
        Drawable deliveryBackground = null;

        if (pickupButton != null)
            pickupBackground = pickupButton.getBackground().mutate();

        if (deliveryButton != null)
            deliveryBackground = deliveryButton.getBackground().mutate();

        if (pickupBackground != null) {
            if (pickupBackground instanceof GradientDrawable) {
                ((GradientDrawable) pickupBackground).setColor(pickupColor);
            } else if (pickupBackground instanceof ShapeDrawable) {
                ((ShapeDrawable) pickupBackground).getPaint().setColor(pickupColor);
            } else {
                pickupButton.setBackgroundColor(pickupColor);
            }
        }
        if (deliveryBackground != null) {
            if (deliveryBackground instanceof GradientDrawable) {
                ((GradientDrawable) deliveryBackground).setColor(deliveryColor);
            } else if (deliveryBackground instanceof ShapeDrawable) {
                ((ShapeDrawable) deliveryBackground).getPaint().setColor(deliveryColor);
            } else {
                deliveryButton.setBackgroundColor(deliveryColor);
            }
        }
    }

    /**
     * A null view is ignored, so callers may omit the label.
     */
    private static void setPickupText(TextView view, @StringRes int printLabel, int color) {
        if (view == null) {
            return;
        }
        view.setText(printLabel);
        view.setTextColor(color);
    }

    /**
     * The delivery label reuses the pickup text setter with the fixed deliver string.
     */
    private static void setDeliveryText(TextView view, int color) {
        setPickupText(view, R.string.btn_deliver, color);
    }

    private static void setPickupImage(ImageView imageView, @DrawableRes int logoRes) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(logoRes);
    }

    /**
     * A null view is ignored; otherwise the fixed delivery icon is shown.
     */
    private static void setDeliveryImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(R.drawable.ic_delivery);
    }
}
