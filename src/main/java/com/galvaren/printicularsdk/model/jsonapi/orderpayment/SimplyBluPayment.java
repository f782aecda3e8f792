/*
 * Token for the SimplyBlu method, nested in Payment and write-only here.
 */
package com.galvaren.printicularsdk.model.jsonapi.orderpayment;

import java.io.Serializable;

public class SimplyBluPayment implements Serializable {
    String token;

    public void setToken(String token) { this.token = token; }
}
