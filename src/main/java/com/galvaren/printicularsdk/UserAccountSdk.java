/*
 * Sends account requests as string maps and keeps the resulting user token in the preferences file
 * PrinticularSDK uses, so a logged-in user's orders carry it. Requests that answer with a token go
 * through field(), which stores it before passing it on. Routes for the user's own data build a
 * bearer header from the stored token at call time. The cached instance is rebuilt when the
 * preferences object or base URL setting changes.
 */
package com.galvaren.printicularsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.api.service.RetrofitServiceGenerator;
import com.galvaren.printicularsdk.api.service.UserAccountService;
import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Order;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The user-account facade. A login, confirmed registration or verified code stores the user's
 * token, which the user's own routes send. Callbacks run on the main thread.
 */
public class UserAccountSdk {
    static final String TOKEN = "userAccountToken";
    private static UserAccountSdk sInstance;

    private final SharedPreferences mPrefs;
    /**
     * Captured when the instance is made; getInstance compares it with the current setting to
     * decide whether to rebuild.
     */
    private final String mBaseUrl = RetrofitServiceGenerator.getBaseUrl();
    /**
     * Built in the field initialiser, so the service targets the base URL current at construction.
     */
    private final UserAccountService mService = RetrofitServiceGenerator.createService(UserAccountService.class);

    private UserAccountSdk(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static synchronized UserAccountSdk getInstance(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PrinticularSDK.PREFS, Context.MODE_PRIVATE);
        if (sInstance == null || sInstance.mPrefs != prefs || !Objects.equals(sInstance.mBaseUrl, RetrofitServiceGenerator.getBaseUrl())) {
            sInstance = new UserAccountSdk(prefs);
        }
        return sInstance;
    }

    /**
     * Only checks that a token is stored; it is not checked with the server.
     */
    public boolean isLoggedIn() {
        return getToken() != null;
    }

    public String getToken() {
        return mPrefs.getString(TOKEN, null);
    }

    public void logout() {
        // Only the stored token is removed; no request is sent.
        mPrefs.edit().remove(TOKEN).apply();
    }

    /** Delivers the user's token. */
    public void login(String email, String password, PrinticularCallback<String> callback) {
        // The answer is a string map; field() hands on its "token" entry after storing it.
        mService.login(body("email", email, "password", password)).enqueue(PrinticularSDK.callback(field("token", callback)));
    }

    /** Delivers the e-mail address the confirmation link was sent to. The password may be left for the confirmation. */
    public void register(String email, String password, String firstName, String lastName, PrinticularCallback<String> callback) {
        // Registration answers with the address, not a token, so nothing is stored and the user
        // stays logged out until confirmation or verification.
        mService.register(body("email", email, "password", password, "firstName", firstName, "lastName", lastName))
                .enqueue(PrinticularSDK.callback(field("email", callback)));
    }

    /** The token comes from the confirmation link; a password given is set; on success the user is logged in. */
    public void confirmRegistration(String email, String token, String password, PrinticularCallback<String> callback) {
        mService.confirmRegistration(body("email", email, "token", token, "password", password)).enqueue(PrinticularSDK.callback(field("token", callback)));
    }

    public void sendVerificationCode(String email, PrinticularCallback<Void> callback) {
        mService.sendVerificationCode(body("email", email)).enqueue(PrinticularSDK.callback(callback));
    }

    public void verify(String email, String code, PrinticularCallback<String> callback) {
        // A verified code logs the user in the same way as login.
        mService.verify(body("email", email, "code", code)).enqueue(PrinticularSDK.callback(field("token", callback)));
    }

    public void forgotPassword(String email, PrinticularCallback<Void> callback) {
        mService.forgotPassword(body("email", email)).enqueue(PrinticularSDK.callback(callback));
    }

    /** The token comes from the reset link. */
    public void resetPassword(String token, String password, PrinticularCallback<Void> callback) {
        mService.resetPassword(body("token", token, "password", password)).enqueue(PrinticularSDK.callback(callback));
    }

    /** The user's token vouches for them; an old password given is checked too. */
    public void changePassword(String oldPassword, String newPassword, PrinticularCallback<Void> callback) {
        mService.changePassword(bearer(), body("oldPassword", oldPassword, "newPassword", newPassword))
                .enqueue(PrinticularSDK.callback(callback));
    }

    public void getOrders(PrinticularCallback<V2Order[]> callback) {
        mService.getOrders(bearer()).enqueue(PrinticularSDK.callback(callback));
    }

    public void getOrder(String orderId, PrinticularCallback<V2Order> callback) {
        mService.getOrder(bearer(), orderId).enqueue(PrinticularSDK.callback(callback));
    }

    /**
     * Reads the token on each call, so a login made after construction is picked up without a new
     * instance.
     */
    private String bearer() {
        return "Bearer " + getToken();
    }

    private static Map<String, String> body(String... keysAndValues) {
        Map<String, String> body = new LinkedHashMap<>();
        // Arguments are key, value pairs in order, and an odd count throws
        // ArrayIndexOutOfBoundsException at the last key. The LinkedHashMap keeps the given order,
        // and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) body.put(keysAndValues[i], keysAndValues[i + 1]);
        return body;
    }

    /** Passes on one field of the answer; a "token" is stored first. */
    private PrinticularCallback<Map<String, String>> field(String key, PrinticularCallback<String> callback) {
        return new PrinticularCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                // A null body or a missing key passes null to onSuccess.
                String value = result == null ? null : result.get(key);
                // Stored before the callback runs, and apply() updates the in-memory preferences
                // at once, so isLoggedIn() is already true inside onSuccess. Other keys, such as
                // "email", are never stored.
                if ("token".equals(key) && value != null) mPrefs.edit().putString(TOKEN, value).apply();
                callback.onSuccess(value);
            }

            @Override
            public void onFailure(PrinticularSdkError error) {
                // Failures pass through unchanged and leave the stored token as it was.
                callback.onFailure(error);
            }
        };
    }
}
