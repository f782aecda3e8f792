/*
 * The analytics calls the app makes: setup with the Application, a purchase with its local order,
 * the placed order and country settings, screen views, generic events and errors.
 */
package com.zenvatia.printicularandroid.analytics;

import android.app.Application;

import com.galvaren.printicularsdk.model.jsonapi.Order;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.settings.CountrySettings;

public interface AnalyticsInterface {

    void init(Application app);

    void logPurchase(PrinticularOrder printicularOrder, Order order, CountrySettings countrySettings);

    void logScreen(String screenName);

    void logEvent(String contentType, String eventAction, String label, Integer value);

    void logError(String screenName, String errorMessage);
}
