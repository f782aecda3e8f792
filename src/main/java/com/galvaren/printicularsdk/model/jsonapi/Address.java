/*
 * JSON:API "addresses" resource, mutable so an address can be filled in before an order is posted.
 * If it has no id yet, Order.setAddress adds it to the order's document as an include with the
 * client id "new-address".
 */
package com.galvaren.printicularsdk.model.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "addresses")
public class Address extends Resource {
    String name, email, phone, line1, line2, postcode, city, state;
    /**
     * Boxed, so an unset territory stays null rather than 0.
     */
    Integer territoryId;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getLine1() { return line1; }
    public void setLine1(String line1) { this.line1 = line1; }
    public String getLine2() { return line2; }
    public void setLine2(String line2) { this.line2 = line2; }
    public String getPostcode() { return postcode; }
    public void setPostcode(String postcode) { this.postcode = postcode; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public Integer getTerritoryId() { return territoryId; }
    public void setTerritoryId(Integer territoryId) { this.territoryId = territoryId; }
}
