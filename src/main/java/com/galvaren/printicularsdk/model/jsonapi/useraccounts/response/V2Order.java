/*
 * A v2-orders resource. Its scalar attributes come back as stored, while print service, address,
 * store and line items are relationship links that each getter resolves against the document this
 * order was parsed from. A relationship missing from the payload yields null instead of throwing.
 */
package com.galvaren.printicularsdk.model.jsonapi.useraccounts.response;

import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "v2-orders")
public class V2Order extends Resource {
    String createdAt, status;
    Double total, freight;
    List<String> trackingUrls;
    HasOne<V2PrintService> printService;
    HasOne<V2Address> address;
    HasOne<V2Store> store;
    HasMany<V2LineItem> lineItems;

    /**
     * Resolves a to-one link through the enclosing document; a null link short-circuits to null.
     */
    private <T extends Resource> T resolve(HasOne<T> one) { return one == null ? null : one.get(getDocument()); }

    public String getCreatedAt() { return createdAt; }
    public String getStatus() { return status; }
    public Double getTotal() { return total; }
    public Double getFreight() { return freight; }
    public List<String> getTrackingUrls() { return trackingUrls; }
    public V2PrintService getPrintService() { return resolve(printService); }
    public V2Address getAddress() { return resolve(address); }
    public V2Store getStore() { return resolve(store); }
    public List<V2LineItem> getSingleLineItems() { return lineItems == null ? null : lineItems.get(getDocument()); }
}
