/*
 * Three fulfillment choices, each read and written by Moshi as its lowercase JSON string.
 */
package com.galvaren.printicularsdk.model.jsonapi.types;

import com.squareup.moshi.Json;

public enum FulfillmentType {
    @Json(name = "pickup") PICKUP,
    @Json(name = "delivery") DELIVERY,
    @Json(name = "kiosk") KIOSK
}
