// Stand-in for com.stripe.android.model.CardParams (Stripe Android SDK): the card fields to tokenise.
package com.stripe.android.model;

import java.util.HashMap;
import java.util.Map;

public class CardParams {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    public CardParams(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    /** The API form: {"card": {number, exp_month, exp_year, cvc}}. */
    public Map<String, Object> toParamMap() {
        HashMap<String, Object> card = new HashMap<>();
        card.put("number", number);
        card.put("exp_month", expMonth);
        card.put("exp_year", expYear);
        if (cvc != null) {
            card.put("cvc", cvc);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("card", card);
        return params;
    }
}
