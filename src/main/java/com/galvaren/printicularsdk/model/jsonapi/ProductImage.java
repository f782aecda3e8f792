/*
 * Embedded product image with its own id and size; the JSON keys "metaData" and "frame" fill
 * productImageMetaData and productImageFrame.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class ProductImage implements Serializable {
    String id, url;
    /**
     * Boxed, so a missing width or height reads as null.
     */
    Integer width, height;
    @Json(name = "metaData")
    ProductImageMetaData productImageMetaData;
    @Json(name = "frame")
    ProductImageFrame productImageFrame;

    public String getId() { return id; }
    public String getUrl() { return url; }
    public Integer getWidth() { return width; }
    public Integer getHeight() { return height; }
    public ProductImageMetaData getProductImageMetaData() { return productImageMetaData; }
    public ProductImageFrame getProductImageFrame() { return productImageFrame; }
}
