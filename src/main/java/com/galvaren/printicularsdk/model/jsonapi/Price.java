package com.galvaren.printicularsdk.model.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/** A product's unit price in one currency for one print service; storeId is set for a store-specific price. */
@JsonApi(type = "prices")
public class Price extends Resource {
    Double price;
    String currency, storeId, printServiceId;

    public Double getPrice() { return price; }
    public String getCurrency() { return currency; }
    public String getStoreId() { return storeId; }
    public String getPrintServiceId() { return printServiceId; }
}
