package com.galvaren.paymentsdk;

import com.simplify.android.sdk.Simplify;
import com.simplify.android.sdk.SimplifyMap;

import io.reactivex.Single;

/**
 * Turns card details into a Simplify (SimplyBlu) card token, optionally with 3-D Secure request data.
 */
public class SimplyBluPaymentController {
    private final Simplify simplify = new Simplify();

    public SimplyBluPaymentController(String publicKey) {
        simplify.setApiKey(publicKey);
    }

    /** Emits the token id. */
    public Single<String> getCardToken(String number, String expMonth, String expYear, String cvc, String addressZip) {
        return simplify.createCardToken(card(number, expMonth, expYear, cvc, addressZip), null)
                .map(token -> String.valueOf(token.get("id")));
    }

    /** Emits the whole token, whose card.secure3DData tells whether a 3-D Secure challenge is needed. */
    public Single<SimplifyMap> getCardToken(String number, String expMonth, String expYear, String cvc, String addressZip,
                                            double amount, String currency, String description) {
        SimplifyMap secure3D = new SimplifyMap().set("amount", Math.round(amount * 100))
                .set("currency", currency).set("description", description);
        return simplify.createCardToken(card(number, expMonth, expYear, cvc, addressZip), secure3D);
    }

    private static SimplifyMap card(String number, String expMonth, String expYear, String cvc, String addressZip) {
        return new SimplifyMap().set("number", number).set("expMonth", expMonth).set("expYear", expYear)
                .set("cvc", cvc).set("addressZip", addressZip);
    }
}
