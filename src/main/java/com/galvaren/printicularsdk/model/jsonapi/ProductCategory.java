/*
 * JSON:API "categories" resource with a display name, a boxed sort order that may be null, and
 * embedded category images.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import java.util.List;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "categories")
public class ProductCategory extends Resource {
    String displayName;
    Integer sortOrder;
    List<ProductCategoryImage> images;

    public String getDisplayName() { return displayName; }
    public Integer getSortOrder() { return sortOrder; }
    public List<ProductCategoryImage> getImages() { return images; }
}
