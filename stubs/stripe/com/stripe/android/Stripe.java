// Stand-in for com.stripe.android.Stripe (Stripe Android SDK): no billing service is reachable, so every
// card tokenisation is declined and nothing is ever paid.
package com.stripe.android;

import android.content.Context;

import com.stripe.android.exception.CardException;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.Token;

public class Stripe {

    public Stripe(Context context, String publishableKey, String stripeAccountId, boolean enableLogging) {
    }

    public Token createCardTokenSynchronously(CardParams cardParams) throws CardException {
        throw new CardException("Your card was declined.");
    }
}
