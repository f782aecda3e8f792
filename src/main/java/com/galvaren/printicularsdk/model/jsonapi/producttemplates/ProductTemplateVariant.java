/*
 * Template variant holding its pages in the order the JSON lists them.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import java.io.Serializable;
import java.util.List;

public class ProductTemplateVariant implements Serializable {
    List<ProductTemplatePage> pages;

    public List<ProductTemplatePage> getPages() { return pages; }
}
