/*
 * Models one JSON:API resource of type content. Moshi maps its attributes, such as name, the
 * schedule strings and the crossSell, standardAppNotification and content objects, through their
 * @Json names. Its two relationships hold only references, and the getters resolve them against
 * the document the resource was parsed from. getPromoType and getContentType read and write the
 * same contentType field.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2PrintService;
import com.squareup.moshi.Json;

import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "content")
public class Content extends Resource {

    @Json(name = "name")
    String name;

    /**
     * Holds relationship references only; getContentTerritories resolves them to ContentTerritory
     * objects through the parent document.
     */
    @Json(name = "contentTerritories")
    private HasMany<ContentTerritory> contentTerritories;

    @Json(name = "printServices")
    private HasMany<V2PrintService> printServices;

    @Json(name = "contentType")
    String contentType;

    @Json(name = "timeZone")
    String timeZone;

    @Json(name = "startDate")
    String startDate;

    @Json(name = "endDate")
    String endDate;

    @Json(name = "crossSell")
    CrossSell crossSell;

    @Json(name = "standardAppNotification")
    StandardAppNotification appNotification;

    /**
     * Mapped from the JSON key content. It can only be read, because no setter exists for it.
     */
    @Json(name = "content")
    ContentData contentData;

    /**
     * Returns null, not an empty list, when the JSON carried no printServices relationship.
     * Otherwise each reference is resolved through getDocument().
     */
    public List<V2PrintService> getPrintServices() {
        if (printServices != null) {
            return printServices.get(getDocument());
        }
        return null;
    }

    /**
     * Follows the same null-versus-resolve rule as getPrintServices.
     */
    public List<ContentTerritory> getContentTerritories() {
        if (contentTerritories != null) {
            return contentTerritories.get(getDocument());
        }
        return null;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Alias of getContentType: both read contentType, so setPromoType and setContentType overwrite
     * each other.
     */
    public String getPromoType() {
        return this.contentType;
    }

    public void setPromoType(String promoType) {
        this.contentType = promoType;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public CrossSell getCrossSell() {
        return crossSell;
    }

    public void setCrossSell(CrossSell crossSell) {
        this.crossSell = crossSell;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public StandardAppNotification getAppNotification() {
        return appNotification;
    }

    public void setAppNotification(StandardAppNotification appNotification) {
        this.appNotification = appNotification;
    }

    public ContentData getContentData() {
        return contentData;
    }
}
