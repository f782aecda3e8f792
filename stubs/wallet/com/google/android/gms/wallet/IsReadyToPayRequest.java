// Stand-in for com.google.android.gms.wallet.IsReadyToPayRequest (Google Pay): the request JSON.
package com.google.android.gms.wallet;

public class IsReadyToPayRequest {
    final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }
}
