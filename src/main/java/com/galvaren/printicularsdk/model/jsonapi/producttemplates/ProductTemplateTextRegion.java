/*
 * Text region in a template: a rectangle with boxed, possibly null values, plus the text placed in
 * it.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import java.io.Serializable;

public class ProductTemplateTextRegion implements Serializable {
    Double x, y, width, height;
    String text;

    public Double getX() { return x; }
    public Double getY() { return y; }
    public Double getWidth() { return width; }
    public Double getHeight() { return height; }
    public String getText() { return text; }
}
