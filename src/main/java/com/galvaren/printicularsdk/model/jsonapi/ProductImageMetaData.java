/*
 * Flags for an image's use as a thumbnail or preview. The JSON key "mobile" holds a nested object
 * of this same type, which is null when absent.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class ProductImageMetaData implements Serializable {
    boolean thumbnail, preview;
    @Json(name = "mobile")
    ProductImageMetaData mobileMetaData;

    public boolean isThumbnail() { return thumbnail; }
    public boolean isPreview() { return preview; }
    public ProductImageMetaData getMobileMetaData() { return mobileMetaData; }
}
