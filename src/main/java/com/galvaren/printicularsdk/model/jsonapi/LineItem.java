/*
 * JSON:API "lineItems" resource pairing a product, an optional image, a quantity and SVG markup;
 * unitPrice has only a getter and is read from parsed JSON.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "lineItems")
public class LineItem extends Resource {
    Integer quantity;
    String unitPrice, svg;
    HasOne<Product> product;
    HasOne<Image> image;

    public Product getProduct() { return product == null ? null : product.get(getDocument()); }
    public void setProduct(Product product) { this.product = HasOne.create(product); }
    /**
     * Null clears the image link instead of wrapping null in a relationship.
     */
    public void setImage(Image image) { this.image = image == null ? null : HasOne.create(image); }
    public Integer getQuantity() { return quantity; }
    public void setQuantity(Integer quantity) { this.quantity = quantity; }
    public String getUnitPrice() { return unitPrice; }
    public void setSvg(String svg) { this.svg = svg; }
}
