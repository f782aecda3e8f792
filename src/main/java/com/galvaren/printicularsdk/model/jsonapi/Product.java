/*
 * Read-only JSON:API "products" resource. It holds print sizes in physical and pixel units, with
 * and without wraps, and embedded product images. Categories and prices are relationships resolved
 * against the document the product was parsed into.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "products")
public class Product extends Resource {
    String shortDescription, longDescription, productCode, categoryName;
    Integer categoryId, pixelWidth, pixelHeight, pixelWidthWithWraps, pixelHeightWithWraps, wrap, minImages;
    Double width, height;
    boolean withFrame;
    List<String> tags;
    /**
     * These are embedded objects parsed with the product, not relationships, so no document lookup
     * is needed.
     */
    List<ProductImage> productImages;
    HasMany<ProductCategory> categories;
    HasMany<Price> prices;

    public String getShortDescription() { return shortDescription; }
    public String getLongDescription() { return longDescription; }
    public String getProductCode() { return productCode; }
    public Integer getCategoryId() { return categoryId; }
    public String getCategoryName() { return categoryName; }
    public Double getWidth() { return width; }
    public Double getHeight() { return height; }
    public Integer getPixelWidth() { return pixelWidth; }
    public Integer getPixelHeight() { return pixelHeight; }
    public Integer getPixelWidthWithWraps() { return pixelWidthWithWraps; }
    public Integer getPixelHeightWithWraps() { return pixelHeightWithWraps; }
    public Integer getWrap() { return wrap; }
    public Integer getMinImages() { return minImages; }
    public boolean isWithFrame() { return withFrame; }
    public List<String> getTags() { return tags; }
    public List<ProductImage> getProductImages() { return productImages; }

    /** Short side over long side, comparable with a photo's ratio; 0 when the size is unknown. */
    public double getProductRatio() {
        // A null or zero width or height gives 0 instead of NaN or infinity.
        if (width == null || height == null || width == 0 || height == 0) return 0;
        // The result is the same in either orientation: width 4, height 6 and width 6, height 4
        // both give 4 / 6 ≈ 0.667.
        return Math.min(width, height) / Math.max(width, height);
    }

    public ProductCategory getCategory() {
        if (categories == null) return null;
        // Returns the first non-null entry of the resolved list, or null when there is none or
        // when the categories relationship is missing.
        for (ProductCategory category : categories.get(getDocument())) if (category != null) return category;
        return null;
    }

    public List<Price> getPrices() { return prices == null ? null : prices.get(getDocument()); }
}
