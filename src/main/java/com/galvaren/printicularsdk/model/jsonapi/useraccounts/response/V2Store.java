/*
 * A v2-stores resource with a store's name, address lines, region, post code, phone and
 * coordinates, read through getters. Latitude and longitude are primitive doubles, so an absent
 * coordinate reads as 0.0, while absent strings stay null.
 */
package com.galvaren.printicularsdk.model.jsonapi.useraccounts.response;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "v2-stores")
public class V2Store extends Resource {
    String name, lineOne, lineTwo, city, storeRegion, country, storePostCode, phone;
    double latitude, longitude;

    public String getName() { return name; }
    public String getLineOne() { return lineOne; }
    public String getLineTwo() { return lineTwo; }
    public String getCity() { return city; }
    public String getStoreRegion() { return storeRegion; }
    public String getCountry() { return country; }
    public String getStorePostCode() { return storePostCode; }
    public String getPhone() { return phone; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
