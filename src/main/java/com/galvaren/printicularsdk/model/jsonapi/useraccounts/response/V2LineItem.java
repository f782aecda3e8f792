/*
 * A v2-line-items resource with product id, name, image URL, quantity and price; quantity and
 * price are boxed, so an absent value reads as null rather than zero.
 */
package com.galvaren.printicularsdk.model.jsonapi.useraccounts.response;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "v2-line-items")
public class V2LineItem extends Resource {
    String productId, productName, imageUrl;
    Integer quantity;
    Double price;

    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getImageUrl() { return imageUrl; }
    public Integer getQuantity() { return quantity; }
    public Double getPrice() { return price; }
}
