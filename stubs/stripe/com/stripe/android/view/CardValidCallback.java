// Stand-in for com.stripe.android.view.CardValidCallback (Stripe Android SDK): told whenever the card
// widget's input changes whether it now holds a valid card, and which fields are not valid.
package com.stripe.android.view;

import java.util.Set;

public interface CardValidCallback {
    void onInputChanged(boolean isValid, Set<Fields> invalidFields);

    enum Fields { Number, Expiry, Cvc }
}
