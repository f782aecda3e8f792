/*
 * JSON:API "territories" resource exposing only its country code; ContentTerritory links one.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "territories")
public class Territory extends Resource {
    String countryCode;

    public String getCountryCode() { return countryCode; }
}
