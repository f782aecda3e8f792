/*
 * Wraps one Category, matching template JSON that nests each category in its own object.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import com.galvaren.printicularsdk.model.jsonapi.Category;

import java.io.Serializable;

public class ProductTemplateCategory implements Serializable {
    Category category;

    public Category getCategory() { return category; }
}
