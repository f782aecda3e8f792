// Stand-in for com.simplify.android.sdk.SimplifySecure3DCallback (Simplify Commerce Android SDK): the outcome
// of a 3-D Secure challenge.
package com.simplify.android.sdk;

public interface SimplifySecure3DCallback {
    void onSecure3DComplete(boolean success);

    void onSecure3DError(String message);

    void onSecure3DCancel();
}
