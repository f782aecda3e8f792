/*
 * An empty v2-print-services resource; only its JSON:API id and type are available.
 */
package com.galvaren.printicularsdk.model.jsonapi.useraccounts.response;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "v2-print-services")
public class V2PrintService extends Resource {
}
