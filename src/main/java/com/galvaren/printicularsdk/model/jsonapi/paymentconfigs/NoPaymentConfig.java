/*
 * PaymentConfig subclass for the JSON:API type "noPaymentConfigs", with no attributes of its own.
 */
package com.galvaren.printicularsdk.model.jsonapi.paymentconfigs;

import moe.banana.jsonapi2.JsonApi;

@JsonApi(type = "noPaymentConfigs")
public class NoPaymentConfig extends PaymentConfig {
}
