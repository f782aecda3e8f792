/*
 * JSON:API "shippingMethods" resource. Order lists these as shippingMethods and links the chosen
 * one through setShippingMethod; price and sortOrder are boxed and may be null.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "shippingMethods")
public class PrintServiceShippingMethod extends Resource {
    String name, description;
    Double price;
    Integer sortOrder;

    public String getName() { return name; }
    public String getDescription() { return description; }
    public Double getPrice() { return price; }
    public Integer getSortOrder() { return sortOrder; }
}
