package com.zenvatia.printicularandroid.util;

import android.content.Context;

import com.galvaren.printicularsdk.model.jsonapi.Price;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.settings.CountrySettings;
import com.zenvatia.printicularandroid.settings.PrintServiceSettings;

import java.util.ArrayList;
import java.util.List;

public class PrintServiceUtils {

    /** A reorder keeps its own country; otherwise the current one. */
    public static CountrySettings getCountrySettingsRespectReorder(Context context, PrinticularOrder order) {
        if (order != null && order.isReOrder() && order.getReOrderCountry() != null) return order.getReOrderCountry();
        return GeneralUtils.getCurrentCountry(context);
    }

    public static String getCurrentCurrency(Context context, PrinticularOrder order) {
        PrintService printService = order.getPrintService();
        if (printService != null && printService.getDefaultCurrency() != null) return printService.getDefaultCurrency();
        return getCountrySettingsRespectReorder(context, order).getCurrencySettings().getCurrency();
    }

    /** The unit price in the print service's currency: the store's own price if it has one, else the general one. */
    public static Double getPrice(Context context, PrintService printService, Product product, Store store) {
        String currency = printService.getDefaultCurrency() != null ? printService.getDefaultCurrency()
                : GeneralUtils.getCurrencySettings(context).getCurrency();
        return getPrice(product, currency, printService, store);
    }

    /** The unit price in the country's currency on the order's print service (its store's where it has one). */
    public static Double getPrintServicePrice(CountrySettings countrySettings, Product product) {
        PrinticularOrder order = PrinticularApplication.getPrinticularOrder();
        return getPrice(product, countrySettings.getCurrencySettings().getCurrency(), order.getPrintService(), order.getStore());
    }

    private static Double getPrice(Product product, String currency, PrintService printService, Store store) {
        String printServiceId = printService == null ? null : printService.getId();
        Double storePrice = store == null ? null : findPrice(product, currency, store.getId(), printServiceId);
        return storePrice != null ? storePrice : findPrice(product, currency, null, printServiceId);
    }

    /** The first price in the currency for the store (null: no store) and the print service (null: any). */
    private static Double findPrice(Product product, String currency, String storeId, String printServiceId) {
        List<Price> prices = product.getPrices();
        if (prices == null) return null;
        for (Price price : prices) {
            if (price != null && currency.equalsIgnoreCase(price.getCurrency())
                    && (storeId == null ? price.getStoreId() == null : storeId.equals(price.getStoreId()))
                    && (printServiceId == null || printServiceId.equals(price.getPrintServiceId()))) {
                return price.getPrice();
            }
        }
        return null;
    }

    public static PrintService getPrintServiceById(List<PrintService> printServices, int id) {
        if (printServices == null) return null;
        for (PrintService printService : printServices) {
            if (printService != null && String.valueOf(id).equals(printService.getId())) return printService;
        }
        return null;
    }

    /**
     * Gives an order without a print service its country's: the preferred pickup service where pickup is
     * available and one is named, else the delivery service, out of the loaded ones.
     */
    public static void choosePrintServiceIfNeeded(Context context, PrinticularOrder order) {
        if (order.getPrintService() != null) return;
        PrintServiceSettings settings = getCountrySettingsRespectReorder(context, order).getPrintServiceSettings();
        Integer id = settings.isPickupAvailable() && settings.getPreferredPickupPrintServiceId() != null
                ? settings.getPreferredPickupPrintServiceId() : settings.getDeliveryPrintServiceId();
        if (id != null) order.setPrintService(getPrintServiceById(order.getAvailablePrintServices(), id));
    }

    /** A new list of the order's print-service products, narrowed to the country's categories when it says so. */
    public static List<Product> getProducts(Context context, PrinticularOrder order) {
        List<Product> products = new ArrayList<>();
        PrintService printService = order.getPrintService();
        if (printService == null || printService.getProducts() == null) return products;
        PrintServiceSettings settings = getCountrySettingsRespectReorder(context, order).getPrintServiceSettings();
        List<Integer> categories = settings.getAvailableProductCategoryId();
        for (Product product : printService.getProducts()) {
            if (product != null && (!settings.isOnlyIncludingProvidedListEnabled() || categories.contains(product.getCategoryId()))) {
                products.add(product);
            }
        }
        return products;
    }

    /** Shipping methods are offered for delivery only. */
    public static boolean isShippingOptionEnabled(Context context, PrinticularOrder order) {
        return order.getPrintService() != null && order.getPrintService().getFulfillmentType() == FulfillmentType.DELIVERY;
    }

    /** Delivery orders are followed by their number; pickup orders by the store. */
    public static boolean isShowingOrderNumber(PrintService printService) {
        return printService.getFulfillmentType() == FulfillmentType.DELIVERY;
    }
}
