/*
 * Read-only JSON:API "clients" resource with the client's support and legal links;
 * ClientPrintService resolves one through its clients relationship.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "clients")
public class Client extends Resource {
    String supportEmail, supportUrl, termsUrl, privacyUrl;

    public String getSupportEmail() { return supportEmail; }
    public String getSupportUrl() { return supportUrl; }
    public String getTermsUrl() { return termsUrl; }
    public String getPrivacyUrl() { return privacyUrl; }
}
