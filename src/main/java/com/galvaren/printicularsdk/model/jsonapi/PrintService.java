/*
 * Read-only JSON:API "printServices" resource with display, currency, fulfillment and
 * quantity-limit settings, plus a products relationship resolved against the document it was
 * parsed into.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType;

import java.io.Serializable;
import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "printServices")
public class PrintService extends Resource {
    String displayName, defaultCurrency;
    FulfillmentType fulfillmentType;
    Integer printQuantityLimitPerLineItem;
    /**
     * Boxed, so hasSmsNotification() and hasCoupon() return null when the response omits the
     * field; unboxing that result in a condition throws.
     */
    Boolean hasSmsNotification, hasCoupon;
    MetaData metaData;
    HasMany<Product> products;

    public String getDisplayName() { return displayName; }
    public String getDefaultCurrency() { return defaultCurrency; }
    public FulfillmentType getFulfillmentType() { return fulfillmentType; }
    public Integer getPrintQuantityLimitPerLineItem() { return printQuantityLimitPerLineItem; }
    public Boolean hasSmsNotification() { return hasSmsNotification; }
    public Boolean hasCoupon() { return hasCoupon; }
    public MetaData getMetaData() { return metaData; }
    public List<Product> getProducts() { return products == null ? null : products.get(getDocument()); }

    /**
     * Nested metaData attribute, not a resource; displayTax defaults to false when absent.
     */
    public static class MetaData implements Serializable {
        boolean displayTax;

        public boolean isDisplayTax() { return displayTax; }
    }
}
