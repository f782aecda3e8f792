/*
 * Wraps the Printicular HTTP services in callback and Reactive Streams calls. A cached instance
 * holds the preferences, a per-install device id sent with orders and push registration, the
 * service proxy and an upload manager; it is rebuilt when the preferences object or base URL
 * setting changes. Each Retrofit call here goes through callback(), which maps non-2xx answers and
 * transport failures to PrinticularSdkError. Orders are wrapped in a JSON:API document by
 * document(), which also stamps the coupon and dry-run flag onto the order. Photo uploads gather
 * per-image failures into one error.
 */
package com.galvaren.printicularsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvaren.core.models.BasePhoto;
import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.api.callback.PrinticularUploadCallback;
import com.galvaren.printicularsdk.api.service.AuthService;
import com.galvaren.printicularsdk.api.service.PrinticularService;
import com.galvaren.printicularsdk.api.service.RetrofitServiceGenerator;
import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.model.jsonapi.Image;
import com.galvaren.printicularsdk.model.jsonapi.Order;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.galvaren.printicularsdk.model.jsonapi.PushNotificationTokenRegister;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.Territory;
import com.galvaren.printicularsdk.model.jsonapi.content.Content;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate;
import com.galvaren.printicularsdk.utils.Md5Generator;

import io.reactivex.Maybe;
import io.reactivex.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import moe.banana.jsonapi2.ArrayDocument;
import moe.banana.jsonapi2.JsonBuffer;
import moe.banana.jsonapi2.ObjectDocument;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The SDK facade: the client's catalogue, orders, content, templates, push registration and photo
 * uploads. Callbacks and subscribers are called on the main thread.
 */
public class PrinticularSDK {
    /**
     * UserAccountSdk opens the same file and stores the user's token there, which is how postOrder
     * finds it.
     */
    static final String PREFS = "com.galvaren.printyum";
    private static final String DEVICE_ID = "deviceId";
    /**
     * Replaced, not reset, when shared() sees different preferences or a different base URL; code
     * that kept the old instance keeps using it.
     */
    private static PrinticularSDK sInstance;

    private final SharedPreferences mPrefs;
    private final String mBaseUrl;
    private final String mDeviceId;
    private final PrinticularService mService;
    private final UploadManager mUploadManager;

    private PrinticularSDK(SharedPreferences prefs, String baseUrl) {
        mPrefs = prefs;
        mBaseUrl = baseUrl;
        // The id is read back before a new one is made, so it is created once per preferences file
        // and reused across instances and launches.
        String deviceId = prefs.getString(DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(DEVICE_ID, deviceId).apply();
        }
        mDeviceId = deviceId;
        mService = RetrofitServiceGenerator.createService(PrinticularService.class);
        mUploadManager = new UploadManager(RetrofitServiceGenerator.createService(AuthService.class), mService, mDeviceId, new Md5Generator());
    }

    public static PrinticularSDK shared(Context context) {
        // Using the application context means Android hands back the same SharedPreferences object
        // from any caller, keeping the identity check below stable.
        return shared(context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE));
    }

    /** One instance per preferences and base URL setting. */
    public static synchronized PrinticularSDK shared(SharedPreferences prefs) {
        String baseUrl = RetrofitServiceGenerator.getBaseUrl();
        // Preferences compare by identity, the base URL by value with null allowed. Example:
        // changing the api.base.url property between two calls yields a fresh instance with new
        // services, while the stored device id carries over.
        if (sInstance == null || sInstance.mPrefs != prefs || !Objects.equals(sInstance.mBaseUrl, baseUrl)) {
            sInstance = new PrinticularSDK(prefs, baseUrl);
        }
        return sInstance;
    }

    /** The whole document, so the products stay bound to it. */
    public void getPrintServices(String tags, PrinticularCallback<ArrayDocument<PrintService>> callback) {
        mService.getPrintServices(tags).enqueue(callback(callback));
    }

    public void getTerritories(PrinticularCallback<Territory[]> callback) {
        mService.getTerritories().enqueue(callback(callback));
    }

    /** The print service's stores with their products, nearest first; a null retailerIds lists every retailer's. */
    public void getStores(Integer printServiceId, String retailerIds, Double latitude, Double longitude,
                          PrinticularCallback<ArrayDocument<Store>> callback) {
        mService.getStoresWithProducts(printServiceId, retailerIds, latitude, longitude).enqueue(callback(callback));
    }

    /**
     * Prices the order without placing it. withShippingMethods also asks for the shipping methods;
     * the other flag is not used.
     */
    public void postOrderDryRun(Order order, String couponCode, boolean unused, boolean withShippingMethods,
                                PrinticularCallback<Order> callback) {
        // The dry run sends the device id but no user token.
        ObjectDocument<Order> document = document(order, couponCode, true);
        (withShippingMethods ? mService.postOrderDryRunShippingMethods(document, mDeviceId)
                : mService.postOrderDryRun(document, mDeviceId)).enqueue(callback(callback));
    }

    /** Places the order; a reused nonce fails with code 1903. The flag is not used. */
    public void postOrder(Order order, String couponCode, boolean unused, PrinticularCallback<Order> callback) {
        String token = mPrefs.getString(UserAccountSdk.TOKEN, null); // a logged-in user's token makes the order theirs
        mService.postOrder(document(order, couponCode, false), mDeviceId, token == null ? null : "Bearer " + token).enqueue(callback(callback));
    }

    private static ObjectDocument<Order> document(Order order, String couponCode, boolean dryRun) {
        // A null or blank coupon leaves any coupon the order already had. The order object itself
        // is changed, so a dry run followed by postOrder on the same object has its dry-run flag
        // set back to false.
        if (couponCode != null && !couponCode.trim().isEmpty()) order.setCouponCode(couponCode);
        order.setDryRun(dryRun);
        // When the order already belongs to an ObjectDocument, that document is reused with the
        // order set as its resource. Any other kind of document is replaced by a new, empty one.
        @SuppressWarnings("unchecked")
        ObjectDocument<Order> document = order.getDocument() instanceof ObjectDocument
                ? (ObjectDocument<Order>) order.getDocument() : new ObjectDocument<>();
        document.set(order);
        return document;
    }

    public void getContent(String id, PrinticularCallback<Content> callback) {
        mService.getContent(id).enqueue(callback(callback));
    }

    public void getContents(String contentType, PrinticularCallback<Content[]> callback) {
        mService.getContents(contentType).enqueue(callback(callback));
    }

    public void registerPushNotification(String token, PrinticularCallback<PushNotificationTokenRegister> callback) {
        PushNotificationTokenRegister register = new PushNotificationTokenRegister();
        register.setToken(token);
        register.setDeviceId(mDeviceId);
        // The device id ties the push token to this install.
        mService.registerPushNotification(new ObjectDocument<>(register)).enqueue(callback(callback));
    }

    /**
     * One page, pushed without waiting for request(n): onSubscribe, onNext, onComplete (or
     * onError). A blank filter is left out.
     */
    public void getTemplates(Subscriber<PagedProductTemplateResponse> subscriber, String groupType, String ratio,
                             String tags, String variant, int limit, int offset) {
        deliver(mService.getTemplates(blankToNull(groupType), blankToNull(ratio), blankToNull(tags),
                blankToNull(variant), limit, offset), subscriber);
    }

    /** Follows a page link; without one it completes at once. */
    public void getPagedTemplates(String url, Subscriber<PagedProductTemplateResponse> subscriber) {
        // With no link, deliver() gets no call and sends onSubscribe then onComplete.
        deliver(url == null || url.isEmpty() ? null : mService.getTemplates(url), subscriber);
    }

    private static void deliver(Call<ArrayDocument<ProductTemplate>> call, Subscriber<PagedProductTemplateResponse> subscriber) {
        // request(n) is ignored: the single page is pushed whenever the call returns, whatever the
        // demand. cancel() cancels the HTTP call if there is one.
        subscriber.onSubscribe(new Subscription() {
            @Override
            public void request(long n) {
            }

            @Override
            public void cancel() {
                if (call != null) call.cancel();
            }
        });
        if (call == null) {
            subscriber.onComplete();
            return;
        }
        // The call is enqueued only after onSubscribe, so the subscriber sees onSubscribe first.
        call.enqueue(callback(new PrinticularCallback<ArrayDocument<ProductTemplate>>() {
            @Override
            public void onSuccess(ArrayDocument<ProductTemplate> document) {
                // Page links arrive as raw JSON and are parsed into Links with the shared Moshi. A
                // document without links gets null links.
                JsonBuffer links = document.getLinks();
                subscriber.onNext(new PagedProductTemplateResponse(document, links == null ? null
                        : links.parse(RetrofitServiceGenerator.moshi().adapter(PagedProductTemplateResponse.Links.class))));
                // One call yields one page, so onComplete directly follows the single onNext.
                subscriber.onComplete();
            }

            @Override
            public void onFailure(PrinticularSdkError error) {
                subscriber.onError(error);
            }
        }));
    }

    /**
     * Uploads the local photos, then registers every image. Errors arrive as PrinticularSdkError: when no image
     * came through, the one photo's failure (7020: file missing), or 8000 whose data lists the failures.
     */
    public Maybe<Image[]> beginPhotoUploadProcess(SharedPreferences prefs, PrinticularUploadCallback<Image[]> callback,
                                                  List<? extends BasePhoto> photos, boolean useS3Accelerate) {
        // A thread-safe list, filled by the wrapper below each time an image fails and read once
        // the upload sequence ends.
        List<PrinticularSdkError> failures = new CopyOnWriteArrayList<>();
        PrinticularUploadCallback<Image[]> counting = new PrinticularUploadCallback<Image[]>() {
            public void onProgress(Double progress, String photoId, Object image) { callback.onProgress(progress, photoId, image); }
            public void onImageFailure(Throwable error) {
                // A CompositeException is flattened, so each inner error counts as its own
                // failure. Example: one composite of two errors plus one plain error records three
                // failures.
                for (Throwable t : error instanceof CompositeException ? ((CompositeException) error).getExceptions()
                        : Collections.singletonList(error)) failures.add(PrinticularSdkError.from(t));
                callback.onImageFailure(error);
            }
            public void onSuccess(Image[] images) { callback.onSuccess(images); }
            public void onFailure(PrinticularSdkError error) { callback.onFailure(error); }
        };
        // The photos are copied before being handed to the upload manager, and the wrapper
        // forwards every event after recording failures. Maybe.defer reads the failures only when
        // the upload ends without images, not when the chain is built. No failures stays empty,
        // one failure is re-raised as is, and three give code 8000, "3 photos could not be
        // uploaded" and a copy of the list. Each error, including these, then passes through
        // PrinticularSdkError.from.
        return mUploadManager.beginImageUploadProcess(prefs, new ArrayList<>(photos), counting, useS3Accelerate)
                .switchIfEmpty(Maybe.defer(() -> failures.isEmpty() ? Maybe.<Image[]>empty() : Maybe.<Image[]>error(
                        failures.size() == 1 ? failures.get(0) : new PrinticularSdkError(8000,
                                failures.size() + " photos could not be uploaded", new ArrayList<>(failures)))))
                .onErrorResumeNext((Throwable t) -> Maybe.error(PrinticularSdkError.from(t)));
    }

    private static String blankToNull(String value) {
        // Whitespace-only counts as blank. A non-blank value is returned untrimmed.
        return value == null || value.trim().isEmpty() ? null : value;
    }

    /** Adapts a Retrofit callback: a 2xx body to onSuccess, anything else to a PrinticularSdkError. */
    static <T> Callback<T> callback(PrinticularCallback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // isSuccessful means a 2xx status. A 2xx with no body passes null to onSuccess.
                if (response.isSuccessful()) callback.onSuccess(response.body());
                else callback.onFailure(PrinticularSdkError.from(response));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Transport failures, including cancelled calls, arrive here rather than in
                // onResponse.
                callback.onFailure(PrinticularSdkError.from(t));
            }
        };
    }
}
