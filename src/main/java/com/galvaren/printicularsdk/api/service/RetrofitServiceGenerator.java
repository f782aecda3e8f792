/*
 * Builds Retrofit service proxies that share one OkHttpClient and one Moshi instance, each created
 * lazily on first use under the class lock. Each createService call makes a fresh Retrofit against
 * the base URL read at that moment, so services made before and after a change of the property
 * point at different hosts. The JSON:API converter is tried before the plain Moshi one, since
 * Retrofit uses the first factory that accepts a type. Enqueued call callbacks are posted to the
 * main looper.
 */
package com.galvaren.printicularsdk.api.service;

import android.os.Handler;
import android.os.Looper;

import com.galvaren.printicularsdk.model.jsonapi.Address;
import com.galvaren.printicularsdk.model.jsonapi.Client;
import com.galvaren.printicularsdk.model.jsonapi.ClientPrintService;
import com.galvaren.printicularsdk.model.jsonapi.Image;
import com.galvaren.printicularsdk.model.jsonapi.LineItem;
import com.galvaren.printicularsdk.model.jsonapi.Order;
import com.galvaren.printicularsdk.model.jsonapi.Price;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.galvaren.printicularsdk.model.jsonapi.PrintServiceShippingMethod;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.ProductCategory;
import com.galvaren.printicularsdk.model.jsonapi.PushNotificationTokenRegister;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.Tax;
import com.galvaren.printicularsdk.model.jsonapi.Territory;
import com.galvaren.printicularsdk.model.jsonapi.Version;
import com.galvaren.printicularsdk.model.jsonapi.content.Content;
import com.galvaren.printicularsdk.model.jsonapi.content.ContentTerritory;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.NoPaymentConfig;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PayInStoreConfig;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.SimplyBluConfig;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.StripeConfig;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Address;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2LineItem;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Order;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2PrintService;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Store;
import com.squareup.moshi.Moshi;

import moe.banana.jsonapi2.JsonApiConverterFactory;
import moe.banana.jsonapi2.ResourceAdapterFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Builds the Retrofit services. The API base URL (ending in "/") is the system property
 * api.base.url; requests without an Authorization header carry the client's key. Call callbacks
 * run on the main looper.
 */
public final class RetrofitServiceGenerator {
    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String CLIENT_KEY_PROPERTY = "api.client.key";

    private static Moshi sMoshi;
    private static OkHttpClient sClient;

    private RetrofitServiceGenerator() {
    }

    public static String getBaseUrl() {
        // Null when the property is unset. Retrofit's baseUrl rejects null, and it also rejects a
        // URL whose path does not end in "/".
        return System.getProperty(BASE_URL_PROPERTY);
    }

    public static String getClientKey() {
        // The interceptor reads this on every request, so changing the property affects later
        // requests; it falls back to a fixed default when unset.
        return System.getProperty(CLIENT_KEY_PROPERTY, "android");
    }

    public static synchronized Moshi moshi() {
        if (sMoshi == null) {
            // Only the resource classes listed here are known to the JSON:API adapter factory, and
            // the list is fixed once the first build is done.
            sMoshi = new Moshi.Builder().add(ResourceAdapterFactory.builder()
                    .add(Address.class, Client.class, ClientPrintService.class, Image.class, LineItem.class,
                            Order.class, Price.class, PrintService.class, PrintServiceShippingMethod.class,
                            Product.class, ProductCategory.class, PushNotificationTokenRegister.class, Store.class,
                            Tax.class, Territory.class, Version.class, Content.class, ContentTerritory.class,
                            NoPaymentConfig.class, PayInStoreConfig.class, SimplyBluConfig.class, StripeConfig.class,
                            ProductTemplate.class, V2Address.class, V2LineItem.class, V2Order.class,
                            V2PrintService.class, V2Store.class)
                    .build()).build();
        }
        return sMoshi;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            // Only a missing Authorization header is filled in, so a user or S3 bearer passed by a
            // service method takes precedence over the client key.
            sClient = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                if (request.header("Authorization") == null) {
                    request = request.newBuilder().header("Authorization", "Bearer " + getClientKey()).build();
                }
                return chain.proceed(request);
            }).build();
        }
        return sClient;
    }

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, getBaseUrl());
    }

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        // Call callbacks are posted through this handler and so run on the main thread.
        // Rx-returning methods are not affected, since the RxJava2 adapter emits on the thread
        // that subscribes.
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client())
                .callbackExecutor(main::post)
                .addConverterFactory(JsonApiConverterFactory.create(moshi()))
                .addConverterFactory(MoshiConverterFactory.create(moshi()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
