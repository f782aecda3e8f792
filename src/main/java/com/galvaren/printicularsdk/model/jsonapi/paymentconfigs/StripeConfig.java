/*
 * PaymentConfig for the JSON:API type "stripeConfigs", exposing the Stripe publishable key.
 */
package com.galvaren.printicularsdk.model.jsonapi.paymentconfigs;

import moe.banana.jsonapi2.JsonApi;

@JsonApi(type = "stripeConfigs")
public class StripeConfig extends PaymentConfig {
    String publishableKey;

    public String getPublishableKey() { return publishableKey; }
}
