/*
 * Collects everything checkout needs in one mutable object: the cart's order items, the loaded
 * catalogue lists, the chosen service, store, shipping method and address, the coupon, the consent
 * flags and an idempotency nonce. Screens change the cart through the live list from
 * getOrderItems. getAllLineItems flattens the cart into SDK line items in item order.
 * getOrderInstance walks the cart in that same order to add images and SVGs, then fills in the
 * service, store, address and shipping choices. The nonce stays the same across calls until
 * generateNonce replaces it.
 */
package com.zenvatia.printicularandroid.model;

import android.content.Context;

import com.galvaren.printicularsdk.model.jsonapi.Address;
import com.galvaren.printicularsdk.model.jsonapi.ClientPrintService;
import com.galvaren.printicularsdk.model.jsonapi.Order;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.galvaren.printicularsdk.model.jsonapi.PrintServiceShippingMethod;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.content.Content;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PaymentConfig;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate;
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType;
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker;
import com.zenvatia.printicularandroid.settings.CountrySettings;
import com.zenvatia.printicularandroid.util.FixedProductUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The one order the app builds (PrinticularApplication holds it): the chosen items, the catalogue they
 * come from and the checkout choices. getOrderInstance turns it into the SDK order sent to the API.
 */
public class PrinticularOrder {

    /**
     * Final, and getOrderItems returns it directly: screens add, remove and iterate this list, so
     * all of them see one cart.
     */
    private final List<OrderItem> orderItems = new ArrayList<>();
    /**
     * Null until set; BaseActivity.isAppDataReady treats null or empty as the app's data being
     * missing.
     */
    private List<PrintService> availablePrintServices;
    private List<ClientPrintService> clientPrintServices;
    private PrintService printService;
    private Store store;
    /**
     * Changed only through setStore, which ties it to the store being non-null.
     */
    private boolean currentStoreNearest;
    private PaymentConfig paymentConfig;
    private String couponCode;
    private Content content;
    private Content confirmationContent;
    private List<ProductTemplate> cardProductTemplates;
    private PrintServiceShippingMethod shippingMethod;
    private List<PrintServiceShippingMethod> availableShippingMethods;
    private Address address;
    private boolean reOrder;
    private CountrySettings reOrderCountry;
    private boolean acceptTerms;
    private boolean receiveSms;
    /**
     * A random UUID chosen when the order is created; it stays the same for every getOrderInstance
     * call until generateNonce runs.
     */
    private String nonce = UUID.randomUUID().toString();

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public List<PrintService> getAvailablePrintServices() {
        return availablePrintServices;
    }

    /** The print services this order can use; null until the catalogue is loaded. */
    public List<PrintService> getAvailablePrintServices(Context context) {
        return availablePrintServices;
    }

    public void setAvailablePrintServices(List<PrintService> availablePrintServices) {
        this.availablePrintServices = availablePrintServices;
    }

    public List<ClientPrintService> getClientPrintServices() {
        return clientPrintServices;
    }

    public void setClientPrintServices(List<ClientPrintService> clientPrintServices) {
        this.clientPrintServices = clientPrintServices;
    }

    public ClientPrintService getClientPrintServiceForPrintService(String printServiceId) {
        if (clientPrintServices != null) {
            for (ClientPrintService clientPrintService : clientPrintServices) {
                // Returns the first entry whose print service id equals the argument; a null
                // argument never matches, and a null list gives null.
                if (clientPrintService.getPrintServiceId() != null && clientPrintService.getPrintServiceId().equals(printServiceId)) {
                    return clientPrintService;
                }
            }
        }
        return null;
    }

    public PrintService getPrintService() {
        return printService;
    }

    public void setPrintService(PrintService printService) {
        this.printService = printService;
    }

    public Store getStore() {
        return store;
    }

    /** isNearest: the store was picked as the nearest one, not by the user. */
    public void setStore(Store store, boolean isNearest) {
        this.store = store;
        // Passing a null store clears the nearest flag even when isNearest is true, so the flag
        // never describes a missing store.
        this.currentStoreNearest = store != null && isNearest;
    }

    public boolean isCurrentStoreNearest() {
        return currentStoreNearest;
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    public void setPaymentConfig(PaymentConfig paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Content getConfirmationContent() {
        return confirmationContent;
    }

    public void setConfirmationContent(Content confirmationContent) {
        this.confirmationContent = confirmationContent;
    }

    public List<ProductTemplate> getCardProductTemplates() {
        return cardProductTemplates;
    }

    public void setCardProductTemplates(List<ProductTemplate> cardProductTemplates) {
        this.cardProductTemplates = cardProductTemplates;
    }

    public PrintServiceShippingMethod getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(PrintServiceShippingMethod shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public List<PrintServiceShippingMethod> getAvailableShippingMethods() {
        return availableShippingMethods;
    }

    public void setAvailableShippingMethods(List<PrintServiceShippingMethod> availableShippingMethods) {
        this.availableShippingMethods = availableShippingMethods;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public boolean isReOrder() {
        return reOrder;
    }

    public void setReOrder(boolean reOrder) {
        this.reOrder = reOrder;
    }

    public CountrySettings getReOrderCountry() {
        return reOrderCountry;
    }

    public void setReOrderCountry(CountrySettings reOrderCountry) {
        this.reOrderCountry = reOrderCountry;
    }

    public boolean doesAcceptTerms() {
        return acceptTerms;
    }

    public void setAcceptTerms(boolean acceptTerms) {
        this.acceptTerms = acceptTerms;
    }

    public boolean doesReceiveSms() {
        return receiveSms;
    }

    public void setReceiveSms(boolean receiveSms) {
        this.receiveSms = receiveSms;
    }

    /** A new idempotency key: the next submit counts as a new order, not a repeat of the last one. */
    public void generateNonce() {
        // Only this method replaces the key; getOrderInstance reads it but never changes it.
        nonce = UUID.randomUUID().toString();
    }

    /** Stickers, gifts, vouchers and other catalogue products. */
    public boolean doesIncludeSpecialProducts() {
        // Example: a cart with one sticker item and one photo print makes both this and
        // doesIncludeStandardProducts true; an empty cart makes both false.
        for (OrderItem orderItem : orderItems) {
            if (isSpecial(orderItem)) {
                return true;
            }
        }
        return false;
    }

    /** Ordinary photo prints. */
    public boolean doesIncludeStandardProducts() {
        for (OrderItem orderItem : orderItems) {
            if (!isSpecial(orderItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Special when the item is a product order item or FixedProductUtils marks it as a sticker,
     * gift or voucher item; any other item counts as standard.
     */
    private static boolean isSpecial(OrderItem orderItem) {
        FixedProductUtils.Companion fixed = FixedProductUtils.Companion;
        return orderItem.isProductOrderItem() || fixed.isStickerOrderItem(orderItem)
                || fixed.isGiftOrderItem(orderItem) || fixed.isVoucherOrderItem(orderItem);
    }

    /** The whole cart as SDK line items (product and quantity), before any price is known. */
    public List<com.galvaren.printicularsdk.model.jsonapi.LineItem> getAllLineItems() {
        // Builds new SDK objects on each call, one per line item, ordered by order item and then
        // by line item; getOrderInstance relies on this order.
        List<com.galvaren.printicularsdk.model.jsonapi.LineItem> all = new ArrayList<>();
        for (OrderItem orderItem : orderItems) {
            for (LineItem lineItem : orderItem.getLineItems()) {
                com.galvaren.printicularsdk.model.jsonapi.LineItem item = new com.galvaren.printicularsdk.model.jsonapi.LineItem();
                item.setProduct(lineItem.getProduct());
                item.setQuantity(lineItem.getQuantity());
                all.add(item);
            }
        }
        return all;
    }

    /**
     * The SDK order for pricing (all flags false) or for placing it (all true): withImages attaches each
     * line item's uploaded image, withSvg its crop, withNonce the idempotency key.
     */
    public Order getOrderInstance(String currency, boolean withImages, boolean withSvg, boolean withNonce,
                                  String timeZone, AnalyticsTracker tracker) {
        List<com.galvaren.printicularsdk.model.jsonapi.LineItem> items = getAllLineItems();
        // i walks the cart in the same nested order that getAllLineItems used, so items.get(i++)
        // pairs each SDK item with the line item it came from. Example: order items with 2 and 1
        // line items use indices 0 and 1, then 2.
        int i = 0;
        for (OrderItem orderItem : orderItems) {
            for (LineItem lineItem : orderItem.getLineItems()) {
                com.galvaren.printicularsdk.model.jsonapi.LineItem item = items.get(i++);
                if (withImages) {
                    item.setImage(lineItem.getImage());
                    // Reads the product's minImages, so with withImages every line item needs a
                    // product set.
                    Integer minImages = lineItem.getProduct().getMinImages();
                    // Logs only when the product needs at least one image, none was uploaded and a
                    // tracker was given; the order is still built with a null image.
                    if (lineItem.getImage() == null && minImages != null && minImages > 0 && tracker != null) {
                        tracker.logError("order_instance", "line item without uploaded image: " + lineItem.getProduct().getId());
                    }
                }
                if (withSvg) {
                    item.setSvg(lineItem.getSvg());
                }
            }
        }
        Order order = new Order();
        order.setLineItems(items);
        order.setPrintService(printService);
        // The store goes on the order only when the print service's fulfillment type is not
        // DELIVERY; with no print service the order gets neither.
        if (printService != null && printService.getFulfillmentType() != FulfillmentType.DELIVERY) {
            order.setStore(store);
        }
        order.setAddress(address);
        order.setShippingMethod(shippingMethod);
        order.setCurrency(currency);
        order.setTimeZone(timeZone);
        order.setReceiveSms(receiveSms);
        // Without withNonce the order carries no nonce, so pricing requests send no key and only
        // the placing call does.
        if (withNonce) {
            order.setNonce(nonce);
        }
        return order;
    }
}
