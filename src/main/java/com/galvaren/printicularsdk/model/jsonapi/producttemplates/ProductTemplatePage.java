/*
 * Describes one page of a product template as a JSON:API resource of type "Page", which the
 * jsonapi2 and Moshi libraries fill through the @Json keys. It holds the page's size, name, SVG
 * markup, raster URL, text and image regions and its base template. There are no setters, so
 * values come only from deserialization and are read through the getters.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

import moe.banana.jsonapi2.JsonApi;

@JsonApi(type = "Page")
public class ProductTemplatePage implements Serializable {

    /**
     * Boxed Long rather than long, so a size missing from the JSON stays null instead of becoming
     * 0; callers must check for null before unboxing.
     */
    @Json(name = "height")
    private Long height;

    @Json(name = "name")
    private String name;

    @Json(name = "svg")
    private String svg;

    /**
     * The JSON key "textRegions" feeds this field; the same key-to-longer-name mapping applies to
     * "imageRegions" and "template" below.
     */
    @Json(name = "textRegions")
    private List<ProductTemplateTextRegion> productTemplateTextRegions;

    @Json(name = "imageRegions")
    private List<ProductTemplateImageRegion> productTemplateImageRegions;

    @Json(name = "template")
    private ProductTemplateBaseTemplate productTemplateTemplate;

    @Json(name = "rasterUrl")
    private String rasterUrl;

    @Json(name = "width")
    private Long width;

    public String getName() {
        return name;
    }

    public String getSvg() {
        return svg;
    }

    public List<ProductTemplateTextRegion> getProductTemplateTextRegions() {
        return productTemplateTextRegions;
    }

    public List<ProductTemplateImageRegion> getProductTemplateImageRegions() {
        return productTemplateImageRegions;
    }

    public Long getWidth() {
        return width;
    }

    public Long getHeight() {
        return height;
    }

    public ProductTemplateBaseTemplate getProductTemplateTemplate() {
        return productTemplateTemplate;
    }

    public String getRasterUrl() {
        return rasterUrl;
    }
}
