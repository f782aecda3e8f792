/*
 * PaymentConfig subclass for the JSON:API type "payInStoreConfigs", with no attributes of its own.
 */
package com.galvaren.printicularsdk.model.jsonapi.paymentconfigs;

import moe.banana.jsonapi2.JsonApi;

@JsonApi(type = "payInStoreConfigs")
public class PayInStoreConfig extends PaymentConfig {
}
