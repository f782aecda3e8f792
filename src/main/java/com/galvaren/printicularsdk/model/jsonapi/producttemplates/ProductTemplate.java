/*
 * JSON:API "productTemplates" resource whose categories, variants, preview and thumbnail are
 * embedded objects rather than relationships, so they read directly without a document lookup.
 * Each variant lists its pages.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import java.util.List;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "productTemplates")
public class ProductTemplate extends Resource {
    List<ProductTemplateCategory> categories;
    List<ProductTemplateVariant> variants;
    ProductTemplateImage preview, thumbnail;

    public List<ProductTemplateCategory> getCategories() { return categories; }
    public List<ProductTemplateVariant> getVariants() { return variants; }
    public ProductTemplateImage getPreview() { return preview; }
    public ProductTemplateImage getThumbnail() { return thumbnail; }
}
