/*
 * Read-only JSON:API "stores" resource with location, type and pickup estimate; latitude and
 * longitude stay strings as parsed, and Order.setStore links one store.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.squareup.moshi.Json;

import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "stores")
public class Store extends Resource {
    String name, address, city, state, postcode, latitude, longitude, storeType, pickUpEta;
    /**
     * The JSON key "territoryId" fills this differently cased field.
     */
    @Json(name = "territoryId")
    Integer territoryID;
    boolean active;
    /**
     * Resolved against the parsing document; getProducts returns null when the relationship is
     * absent.
     */
    HasMany<Product> products;

    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getCity() { return city; }
    public String getState() { return state; }
    public String getPostcode() { return postcode; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getStoreType() { return storeType; }
    public String getPickUpEta() { return pickUpEta; }
    public Integer getTerritoryID() { return territoryID; }
    public boolean isActive() { return active; }
    public List<Product> getProducts() { return products == null ? null : products.get(getDocument()); }
}
