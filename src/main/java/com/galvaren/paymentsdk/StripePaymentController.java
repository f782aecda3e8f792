package com.galvaren.paymentsdk;

import com.stripe.android.Stripe;
import com.stripe.android.model.CardParams;

import io.reactivex.Single;

/**
 * Turns card details into a Stripe card token id.
 */
public class StripePaymentController {
    private final Stripe stripe;

    public StripePaymentController(Stripe stripe) {
        this.stripe = stripe;
    }

    /** Tokenises on subscription (blocking, so subscribe off the main thread); errors with Stripe's error. */
    public Single<String> getCardToken(CardParams params) {
        return Single.fromCallable(() -> stripe.createCardTokenSynchronously(params).getId());
    }
}
