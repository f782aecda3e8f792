/*
 * Holds per-print-service client settings read from a response. Its two relationships resolve
 * against the document the resource was parsed into, so their targets come from that document's
 * included resources.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PaymentConfig;

import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/** The client's settings for one print service (the "client" include of the print-service list). */
@JsonApi(type = "clientPrintServices")
public class ClientPrintService extends Resource {
    String printServiceId, supportEmail, supportUrl, termsUrl, privacyUrl;
    HasOne<Client> clients;
    HasMany<PaymentConfig> paymentConfigs;

    public String getPrintServiceId() { return printServiceId; }
    public String getSupportEmail() { return supportEmail; }
    public String getSupportUrl() { return supportUrl; }
    public String getTermsUrl() { return termsUrl; }
    public String getPrivacyUrl() { return privacyUrl; }
    /**
     * Null when the response carried no clients relationship; otherwise it is the Client looked up
     * in this resource's document.
     */
    public Client getClients() { return clients == null ? null : clients.get(getDocument()); }
    /**
     * Elements are PaymentConfig subclasses such as StripeConfig or NoPaymentConfig, so callers
     * tell the enabled methods apart by each element's class.
     */
    public List<PaymentConfig> getPaymentConfigs() { return paymentConfigs == null ? null : paymentConfigs.get(getDocument()); }
}
