package com.zenvatia.printicularandroid.util;

import android.content.Context;

import com.galvaren.printicularsdk.model.jsonapi.Price;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType;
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
        Double storePrice = store == null ? null : findPrice(product, currency, store.getId());
        return storePrice != null ? storePrice : findPrice(product, currency, null);
    }

    public static Double getPrintServicePrice(CountrySettings countrySettings, Product product) {
        return findPrice(product, countrySettings.getCurrencySettings().getCurrency(), null);
    }

    private static Double findPrice(Product product, String currency, String storeId) {
        List<Price> prices = product.getPrices();
        if (prices == null) return null;
        for (Price price : prices) {
            if (price != null && currency.equalsIgnoreCase(price.getCurrency())
                    && (storeId == null ? price.getStoreId() == null : storeId.equals(price.getStoreId()))) {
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
