// Stand-in for com.stripe.android.exception.CardException (Stripe Android SDK): a declined card.
package com.stripe.android.exception;

public class CardException extends Exception {
    public CardException(String message) {
        super(message);
    }
}
