/*
 * Embedded category image with a URL; the JSON key "metaData" fills productImageMetaData.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class ProductCategoryImage implements Serializable {
    String url;
    @Json(name = "metaData")
    ProductImageMetaData productImageMetaData;

    public String getUrl() { return url; }
    public ProductImageMetaData getProductImageMetaData() { return productImageMetaData; }
}
