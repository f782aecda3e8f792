/*
 * JSON:API "contentTerritories" resource whose territory relationship is resolved in its parsing
 * document, giving null when absent.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import com.galvaren.printicularsdk.model.jsonapi.Territory;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "contentTerritories")
public class ContentTerritory extends Resource {
    HasOne<Territory> territory;

    public Territory getTerritory() { return territory == null ? null : territory.get(getDocument()); }
}
