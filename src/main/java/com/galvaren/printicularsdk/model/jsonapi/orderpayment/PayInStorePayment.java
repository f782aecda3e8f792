/*
 * Pay-in-store choice nested in Payment; optIn stays false until it is set.
 */
package com.galvaren.printicularsdk.model.jsonapi.orderpayment;

import java.io.Serializable;

public class PayInStorePayment implements Serializable {
    boolean optIn;

    public void setOptIn(boolean optIn) { this.optIn = optIn; }
}
