/*
 * Holds a base template's SVG markup as a string.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import java.io.Serializable;

public class ProductTemplateBaseTemplate implements Serializable {
    String svg;

    public String getSvg() { return svg; }
}
