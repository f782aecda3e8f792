/*
 * PaymentConfig for the JSON:API type "simplyBluConfigs", exposing this method's public key.
 */
package com.galvaren.printicularsdk.model.jsonapi.paymentconfigs;

import moe.banana.jsonapi2.JsonApi;

@JsonApi(type = "simplyBluConfigs")
public class SimplyBluConfig extends PaymentConfig {
    String publicKey;

    public String getPublicKey() { return publicKey; }
}
