/*
 * Template preview or thumbnail image, holding only its URL.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import java.io.Serializable;

public class ProductTemplateImage implements Serializable {
    String url;

    public String getUrl() { return url; }
}
