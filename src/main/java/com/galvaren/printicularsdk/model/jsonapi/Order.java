/*
 * One order resource used two ways. Fields with getters only, such as totals, tax name and
 * shipping methods, are read from a parsed response, while the setters build a new order to post.
 * Line items and the address are added as includes to the order's own document under client ids.
 * Print service, store and shipping method are only linked by reference. Payment, coupon, Stripe
 * fields and flags are plain attributes.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.ObjectDocument;
import moe.banana.jsonapi2.Resource;

/**
 * A locally built order is bound to its own ObjectDocument, which holds the new line items and address as
 * included resources (client ids "new-N", "new-address"); post that document.
 */
@JsonApi(type = "orders")
public class Order extends Resource {
    Double total, taxTotal, freightTotal, subTotal, discountTotal;
    String taxName, currency, couponCode, stripeCustomerId, stripeToken, nonce, timeZone;
    /**
     * These primitive flags default to false when their setters are never called.
     */
    boolean stripeCreateCustomer, dryRun, receiveSms;
    Payment payment;
    HasMany<LineItem> lineItems;
    HasMany<PrintServiceShippingMethod> shippingMethods;
    HasOne<Address> address;
    HasOne<PrintService> printService;
    HasOne<Store> store;
    HasOne<PrintServiceShippingMethod> shippingMethod;

    private <T extends Resource> T include(T resource, String id) {
        // Creates the order's document on first use; the getDocument() call on the next line
        // relies on the ObjectDocument constructor binding this order to that document.
        if (getDocument() == null) new ObjectDocument<>(this);
        // An existing id is kept; only resources without one get the client id.
        if (resource.getId() == null) resource.setId(id);
        getDocument().addInclude(resource);
        return resource;
    }

    /**
     * Null when the relationship is absent; otherwise each member is looked up in this order's
     * document.
     */
    private <T extends Resource> List<T> resolve(HasMany<T> many) { return many == null ? null : many.get(getDocument()); }

    public Double getTotal() { return total; }
    public Double getTaxTotal() { return taxTotal; }
    public Double getFreightTotal() { return freightTotal; }
    public Double getSubTotal() { return subTotal; }
    public Double getDiscountTotal() { return discountTotal; }
    public String getTaxName() { return taxName; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getCouponCode() { return couponCode; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public String getStripeCustomerId() { return stripeCustomerId; }
    public void setStripeCustomerId(String stripeCustomerId) { this.stripeCustomerId = stripeCustomerId; }
    public void setStripeToken(String stripeToken) { this.stripeToken = stripeToken; }
    public void setStripeCreateCustomer(boolean stripeCreateCustomer) { this.stripeCreateCustomer = stripeCreateCustomer; }
    public void setDryRun(boolean dryRun) { this.dryRun = dryRun; }
    public void setNonce(String nonce) { this.nonce = nonce; }
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
    public void setReceiveSms(boolean receiveSms) { this.receiveSms = receiveSms; }
    public void setPayment(Payment payment) { this.payment = payment; }
    public List<LineItem> getLineItems() { return resolve(lineItems); }
    public List<PrintServiceShippingMethod> getShippingMethods() { return resolve(shippingMethods); }

    public void setLineItems(List<LineItem> items) {
        int n = 0;
        // Pre-increment numbers the items from 1, and every item uses up a number even if it keeps
        // its own id: ids [null, "abc", null] become new-1, abc, new-3. A null list throws, and an
        // empty list adds no includes and creates no document.
        for (LineItem item : items) include(item, "new-" + ++n);
        lineItems = HasMany.create(items.toArray(new LineItem[0]));
    }

    public void setAddress(Address address) { this.address = address == null ? null : HasOne.create(include(address, "new-address")); }
    /**
     * Print service, store and shipping method are linked by reference only and never added as
     * includes, unlike line items and the address.
     */
    public void setPrintService(PrintService printService) { this.printService = HasOne.create(printService); }
    public void setStore(Store store) { this.store = store == null ? null : HasOne.create(store); }
    public void setShippingMethod(PrintServiceShippingMethod method) { this.shippingMethod = method == null ? null : HasOne.create(method); }
}
