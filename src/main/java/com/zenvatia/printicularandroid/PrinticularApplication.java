package com.zenvatia.printicularandroid;

import android.app.Application;
import android.content.SharedPreferences;

import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker;
import com.zenvatia.printicularandroid.analytics.FirebaseAnalyticsImpl;
import com.zenvatia.printicularandroid.model.PrinticularOrder;

import java.util.List;

import io.reactivex.Notification;
import io.reactivex.processors.PublishProcessor;

/**
 * Holds the one order of the process (the printicularOrder field and getPrinticularOrder() are the
 * same object), the analytics tracker and the bus carrying product lists to the product tabs.
 */
public class PrinticularApplication extends Application {

    public static PrinticularOrder printicularOrder = new PrinticularOrder();

    public final PublishProcessor<Notification<List<Product>>> mProductProcessor = PublishProcessor.create();

    private AnalyticsTracker analyticsTracker;

    public static PrinticularOrder getPrinticularOrder() {
        return printicularOrder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        printicularOrder = new PrinticularOrder();
        analyticsTracker = new AnalyticsTracker(new FirebaseAnalyticsImpl());
        analyticsTracker.init(this);
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public SharedPreferences getGeneralSharedPreferences() {
        return getSharedPreferences("com.zenvatia.printicularandroid.general", MODE_PRIVATE);
    }

    /** A new, empty order after checkout; the loaded catalogue and chosen print service stay. */
    public void resetOrder() {
        PrinticularOrder old = printicularOrder;
        PrinticularOrder order = new PrinticularOrder();
        order.setAvailablePrintServices(old.getAvailablePrintServices());
        order.setClientPrintServices(old.getClientPrintServices());
        order.setPrintService(old.getPrintService());
        order.setCardProductTemplates(old.getCardProductTemplates());
        order.setContent(old.getContent());
        order.setConfirmationContent(old.getConfirmationContent());
        printicularOrder = order;
    }
}
