/*
 * A JSON:API resource of type v2-addresses whose seven string attributes are filled from the
 * payload and read through plain getters; an attribute absent from the payload stays null.
 */
package com.galvaren.printicularsdk.model.jsonapi.useraccounts.response;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "v2-addresses")
public class V2Address extends Resource {
    String name, lineOne, lineTwo, city, postCode, country, state;

    public String getName() { return name; }
    public String getLineOne() { return lineOne; }
    public String getLineTwo() { return lineTwo; }
    public String getCity() { return city; }
    public String getPostCode() { return postCode; }
    public String getCountry() { return country; }
    public String getState() { return state; }
}
