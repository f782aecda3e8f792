/*
 * Fans each AnalyticsInterface call out over a fixed list of backends, in constructor order,
 * through one forEach helper, so a new method needs only one lambda. Only RuntimeExceptions are
 * caught for each backend, and the next backend still runs. Arrays.asList over the varargs array
 * gives a list that cannot grow or shrink.
 */
package com.zenvatia.printicularandroid.analytics;

import android.app.Application;
import android.util.Log;

import com.galvaren.printicularsdk.model.jsonapi.Order;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.settings.CountrySettings;

import java.util.Arrays;
import java.util.List;

/**
 * Forwards every call to each backend. A failing backend is logged and skipped, so analytics never
 * breaks the flow that reports to it.
 */
public class AnalyticsTracker implements AnalyticsInterface {

    private final List<AnalyticsInterface> backends;

    public AnalyticsTracker(AnalyticsInterface... backends) {
        this.backends = Arrays.asList(backends);
    }

    /**
     * A single-method interface so each override can pass a lambda naming the backend method to
     * invoke.
     */
    private interface Call {
        void run(AnalyticsInterface backend);
    }

    private void forEach(Call call) {
        for (AnalyticsInterface backend : backends) {
            try {
                call.run(backend);
            } catch (RuntimeException e) {
                // The stack trace is logged at warning level, then the loop moves on.
                Log.w("AnalyticsTracker", e);
            }
        }
    }

    @Override
    public void init(Application app) {
        forEach(b -> b.init(app));
    }

    @Override
    public void logPurchase(PrinticularOrder printicularOrder, Order order, CountrySettings countrySettings) {
        forEach(b -> b.logPurchase(printicularOrder, order, countrySettings));
    }

    @Override
    public void logScreen(String screenName) {
        forEach(b -> b.logScreen(screenName));
    }

    @Override
    public void logEvent(String contentType, String eventAction, String label, Integer value) {
        forEach(b -> b.logEvent(contentType, eventAction, label, value));
    }

    @Override
    public void logError(String screenName, String errorMessage) {
        forEach(b -> b.logError(screenName, errorMessage));
    }
}
