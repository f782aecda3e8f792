// Stand-in for com.stripe.android.model.Token (Stripe Android SDK): a token parsed from Stripe's token JSON.
package com.stripe.android.model;

import org.json.JSONObject;

public class Token {
    private final String id;

    private Token(String id) {
        this.id = id;
    }

    /** Null when the JSON has no token id. */
    public static Token fromJson(JSONObject json) {
        String id = json == null ? "" : json.optString("id");
        return id.isEmpty() ? null : new Token(id);
    }

    public String getId() {
        return id;
    }
}
