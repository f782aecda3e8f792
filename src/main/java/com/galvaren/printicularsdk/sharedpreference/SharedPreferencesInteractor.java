/*
 * Each value is stored as one JSON string under its own key and encoded with a shared Moshi
 * instance. Reads go through one helper that turns a missing key or unreadable JSON into null, so
 * callers treat a corrupt entry the same as an absent one. Client data is the only value that is
 * created and stored on a miss.
 */
package com.galvaren.printicularsdk.sharedpreference;

import android.content.SharedPreferences;

import com.galvaren.printicularsdk.api.service.RetrofitServiceGenerator;
import com.galvaren.printicularsdk.model.ClientData;
import com.galvaren.printicularsdk.model.json.S3Credentials;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

/**
 * Keeps the SDK's S3 credentials and client data as JSON in the given preferences.
 */
public class SharedPreferencesInteractor {
    private static final String S3_CREDENTIALS = "s3Credentials";
    private static final String CLIENT_DATA = "clientData";
    private static final Moshi MOSHI = new Moshi.Builder().build();

    public S3Credentials readS3Credentials(SharedPreferences prefs) {
        return read(prefs, S3_CREDENTIALS, MOSHI.adapter(S3Credentials.class));
    }

    public void writeS3CredentialsToSharedPreferences(SharedPreferences prefs, S3Credentials credentials) {
        // apply() writes to disk in the background, but the in-memory preferences already hold the
        // new value for the next read.
        prefs.edit().putString(S3_CREDENTIALS, MOSHI.adapter(S3Credentials.class).toJson(credentials)).apply();
    }

    /**
     * The stored client data; on first use it is created from the client key setting and stored.
     */
    public ClientData readClientData(SharedPreferences prefs) {
        ClientData data = read(prefs, CLIENT_DATA, MOSHI.adapter(ClientData.class));
        if (data == null) {
            data = new ClientData(RetrofitServiceGenerator.getClientKey());
            prefs.edit().putString(CLIENT_DATA, MOSHI.adapter(ClientData.class).toJson(data)).apply();
        }
        return data;
    }

    private static <T> T read(SharedPreferences prefs, String key, JsonAdapter<T> adapter) {
        String json = prefs.getString(key, null);
        try {
            // Moshi throws IOException on malformed JSON and a RuntimeException on a type
            // mismatch; both end as null below.
            return json == null ? null : adapter.fromJson(json);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
