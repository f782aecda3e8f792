/*
 * Reads the client's per-print-service settings from an order. setAvailableClientPrintServices
 * filters the JSON:API included resources down to ClientPrintService entries and stores them on
 * the order for the getters. The getters find the entry for the order's current print service.
 * From it they pull the payment configs and the Stripe and SimplyBlu keys, and they resolve the
 * terms and privacy links from it, with the client record as fallback. The public getters that
 * return a string give "" when nothing is found, while getClientTermsUrl and getClientPrivacyUrl
 * return null.
 */
package com.zenvatia.printicularandroid.util;

import com.galvaren.printicularsdk.model.jsonapi.Client;
import com.galvaren.printicularsdk.model.jsonapi.ClientPrintService;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PaymentConfig;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.SimplyBluConfig;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.StripeConfig;
import com.zenvatia.printicularandroid.model.PrinticularOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import moe.banana.jsonapi2.Resource;

/** The client's per-print-service settings (payment configs, keys, terms) kept on the order. */
public class ClientPrintServiceUtils {

    public static void setAvailableClientPrintServices(Collection<Resource> included, PrinticularOrder order) {
        List<ClientPrintService> clientPrintServices = new ArrayList<>();
        if (included != null) {
            for (Resource resource : included) {
                // Other included types are dropped; a null included stores an empty list,
                // replacing any earlier one.
                if (resource instanceof ClientPrintService) clientPrintServices.add((ClientPrintService) resource);
            }
        }
        order.setClientPrintServices(clientPrintServices);
    }

    private static ClientPrintService current(PrinticularOrder order) {
        // With no print service chosen yet there is no entry, so every lookup that depends on it
        // falls back.
        return order.getPrintService() == null ? null : order.getClientPrintServiceForPrintService(order.getPrintService().getId());
    }

    /** The payment configs of the order's print service; empty when none. */
    public static List<PaymentConfig> getPaymentConfigs(PrinticularOrder order) {
        List<PaymentConfig> configs = new ArrayList<>();
        ClientPrintService clientPrintService = current(order);
        if (clientPrintService != null && clientPrintService.getPaymentConfigs() != null) {
            // Null entries are skipped, so callers can switch on the config type without null
            // checks.
            for (PaymentConfig config : clientPrintService.getPaymentConfigs()) if (config != null) configs.add(config);
        }
        return configs;
    }

    public static String getStripeKey(PrinticularOrder order) {
        for (PaymentConfig config : getPaymentConfigs(order)) {
            // The first Stripe config that has a key wins.
            if (config instanceof StripeConfig && ((StripeConfig) config).getPublishableKey() != null) {
                return ((StripeConfig) config).getPublishableKey();
            }
        }
        return "";
    }

    public static String getSimplyBluKey(PrinticularOrder order) {
        for (PaymentConfig config : getPaymentConfigs(order)) {
            if (config instanceof SimplyBluConfig && ((SimplyBluConfig) config).getPublicKey() != null) {
                return ((SimplyBluConfig) config).getPublicKey();
            }
        }
        return "";
    }

    /** The print service's terms, else the client's; "" when neither. */
    public static String getTermsUrl(PrinticularOrder order) {
        ClientPrintService clientPrintService = current(order);
        String url = clientPrintService == null ? null : clientPrintService.getTermsUrl();
        // Only a missing (null) service link falls back; an empty one is returned as is.
        if (url == null) url = getClientTermsUrl(order);
        return url == null ? "" : url;
    }

    public static String getPrivacyUrl(PrinticularOrder order) {
        ClientPrintService clientPrintService = current(order);
        String url = clientPrintService == null ? null : clientPrintService.getPrivacyUrl();
        // Same fallback rule as getTermsUrl.
        if (url == null) url = getClientPrivacyUrl(order);
        return url == null ? "" : url;
    }

    private static Client client(PrinticularOrder order) {
        if (order.getClientPrintServices() == null) return null;
        for (ClientPrintService clientPrintService : order.getClientPrintServices()) {
            // The client comes from the first entry that has one, whichever print service that
            // entry belongs to.
            if (clientPrintService.getClients() != null) return clientPrintService.getClients();
        }
        return null;
    }

    public static String getClientTermsUrl(PrinticularOrder order) {
        Client client = client(order);
        // Null when no entry carries a client; unlike the getters above, there is no empty-string
        // default.
        return client == null ? null : client.getTermsUrl();
    }

    public static String getClientPrivacyUrl(PrinticularOrder order) {
        Client client = client(order);
        return client == null ? null : client.getPrivacyUrl();
    }
}
