/*
 * Payment details sent as the order's payment attribute. Each method's nested object stays null
 * unless its setter is called, so only the chosen methods carry data.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.orderpayment.PayInStorePayment;
import com.galvaren.printicularsdk.model.jsonapi.orderpayment.SimplyBluPayment;

import java.io.Serializable;

public class Payment implements Serializable {
    SimplyBluPayment simplyBlu;
    PayInStorePayment payInStore;

    public void setSimplyBluPayment(SimplyBluPayment payment) { this.simplyBlu = payment; }
    public void setPayInStorePayment(PayInStorePayment payment) { this.payInStore = payment; }
}
