// Stand-in for com.simplify.android.sdk.Simplify (Simplify Commerce Android SDK): no billing service is
// reachable, so card tokenisation is declined and a 3-D Secure challenge never completes.
package com.simplify.android.sdk;

import android.app.Activity;
import android.content.Intent;

import io.reactivex.Single;

public class Simplify {
    private static final int REQUEST_CODE_3DS = 1002;

    private String apiKey;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Single<SimplifyMap> createCardToken(SimplifyMap card, SimplifyMap secure3DRequestData) {
        return Single.error(new IllegalStateException(apiKey == null || apiKey.isEmpty()
                ? "No Simplify public key is set." : "Your card was declined."));
    }

    /** Needs a token carrying card.secure3DData; no issuer page can be opened, so the challenge never starts. */
    public static void start3DSActivity(Activity activity, SimplifyMap cardToken) {
        if (!cardToken.containsKey("card.secure3DData")) {
            throw new IllegalArgumentException("The card token has no 3-D Secure data.");
        }
    }

    /** False for results that are not a 3-D Secure challenge's; a challenge's result never authenticates. */
    public static boolean handle3DSResult(int requestCode, int resultCode, Intent data, SimplifySecure3DCallback callback) {
        if (requestCode != REQUEST_CODE_3DS) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onSecure3DError("3-D Secure is unavailable.");
        } else {
            callback.onSecure3DCancel();
        }
        return true;
    }
}
