/*
 * Sends the app's analytics events to Firebase Analytics. init fetches the FirebaseAnalytics
 * instance and reads a tracking id from string resources into a static field. Each log method then
 * builds a Bundle of parameters and hands it to FirebaseAnalytics.logEvent. init has to run before
 * any log call, because until then mFirebaseAnalytics is null and logging throws
 * NullPointerException. A purchase becomes one "ecommerce_purchase" event holding a nested list of
 * per-item bundles. Screen views, generic events and errors carry the same tracking id and version
 * fields, and logError is routed through logEvent.
 */
package com.zenvatia.printicularandroid.analytics;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvaren.printicularsdk.model.jsonapi.LineItem;
import com.galvaren.printicularsdk.model.jsonapi.Order;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.settings.CountrySettings;

import java.util.ArrayList;

public class FirebaseAnalyticsImpl implements AnalyticsInterface {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static, so the value read by the latest init is shared by every instance. Before init it is
     * null, and bundles then carry a null string under the tracking key.
     */
    private static String GATRACKING_ID_GTM;

    private static final String GATRACKING_ID_GTM_KEY = "gatracking_id_gtm";
    private static final String PRODUCT_LIST_KEY = "items";
    private static final String EVENT_CATEGORY_VIEW_SCREEN = "SCREEN";
    private static final String EVENT_ACTION_VIEW_SCREEN = "view_screen";
    private static final String SCREEN_NAME_KEY = "screen_name";
    private static final String EVENT_LABEL_KEY = "Label";
    private static final String EVENT_VALUE_KEY = "Value";
    private static final String APP_VERSION_NAME_KEY = "app_version_name";

    @Override
    public void init(Application app) {
        // Every log method uses this instance, and it is set only here.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(app);
        GATRACKING_ID_GTM = app.getApplicationContext().getString(R.string.gaTrackingId_gtm);
    }

    @Override
    public void logPurchase(PrinticularOrder printicularOrder, Order order, CountrySettings countrySettings) {
        // Holds one Bundle per line item, in the order getLineItems returns them. An order with no
        // line items still logs a purchase, with an empty list.
        ArrayList<Bundle> purchaseProducts = new ArrayList<>();
        Product product;
        for (LineItem lineItem : order.getLineItems()) {
            product = lineItem.getProduct();

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getShortDescription());
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, String.valueOf(product.getCategoryId()));
            // Brand here and affiliation further down both take the print service display name.
            bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, printicularOrder.getPrintService().getDisplayName());
            // intValue drops any fractional part before the value is widened to long, so a
            // quantity of 3 is sent as 3L.
            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, lineItem.getQuantity().intValue());
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, order.getCurrency());
            try {
                // The unit price arrives as text, so "4.99" is stored as the double 4.99.
                bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(lineItem.getUnitPrice()));
            } catch (NumberFormatException e) {
                // If a price cannot be parsed, the item is still added without a PRICE entry and
                // the purchase event is still logged.
                e.printStackTrace();
            }
            purchaseProducts.add(bundle);
        }

        Bundle bundle = new Bundle();
        // Bundle is Parcelable, so the item bundles nest under the "items" key.
        bundle.putParcelableArrayList(PRODUCT_LIST_KEY, purchaseProducts);
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, order.getId());
        bundle.putString(FirebaseAnalytics.Param.AFFILIATION, printicularOrder.getPrintService().getDisplayName());
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, order.getTotal());
        bundle.putDouble(FirebaseAnalytics.Param.TAX, order.getTaxTotal());
        bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, order.getFreightTotal());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, order.getCurrency());
        bundle.putString(GATRACKING_ID_GTM_KEY, GATRACKING_ID_GTM);
        bundle.putString(APP_VERSION_NAME_KEY, "2.1.0");
        String couponCode = order.getCouponCode();
        // The coupon is left out only when it is null; an empty code is still sent.
        if (couponCode != null) {
            bundle.putString(FirebaseAnalytics.Param.COUPON, couponCode);
        }
        mFirebaseAnalytics.logEvent("ecommerce_purchase", bundle);
    }

    @Override
    public void logScreen(String screenName) {
        // A screen view goes out as a "view_screen" event with content type "SCREEN" and the name
        // under "screen_name".
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, EVENT_CATEGORY_VIEW_SCREEN);
        bundle.putString(SCREEN_NAME_KEY, screenName);
        bundle.putString(GATRACKING_ID_GTM_KEY, GATRACKING_ID_GTM);
        bundle.putString(APP_VERSION_NAME_KEY, "2.1.0");
        mFirebaseAnalytics.logEvent(EVENT_ACTION_VIEW_SCREEN, bundle);
    }

    @Override
    public void logEvent(String contentType, String eventAction, String label, Integer value) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        bundle.putString(GATRACKING_ID_GTM_KEY, GATRACKING_ID_GTM);
        bundle.putString(APP_VERSION_NAME_KEY, "2.1.0");
        if (label != null) {
            bundle.putString(EVENT_LABEL_KEY, label);
        }
        if (value != null) {
            bundle.putInt(EVENT_VALUE_KEY, value);
        }

        mFirebaseAnalytics.logEvent(eventAction, bundle);
    }

    @Override
    public void logError(String screenName, String errorMessage) {
        // An error is logged as a generic event with content type "ERROR", the screen name as the
        // event name, the message as its label and no value.
        logEvent("ERROR", screenName, errorMessage, null);
    }
}
