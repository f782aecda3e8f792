/*
 * Registers the JSON:API type "taxes"; no attributes are mapped here.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "taxes")
public class Tax extends Resource {
}
