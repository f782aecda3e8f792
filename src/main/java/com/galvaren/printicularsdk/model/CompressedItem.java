package com.galvaren.printicularsdk.model;

import com.galvaren.core.models.BasePhoto;
import com.galvaren.printicularsdk.model.jsonapi.Product;

/** A photo to compress for a product, with a caller object carried through to the result. */
public class CompressedItem<T> {
    private final BasePhoto photo;
    private final Product product;
    private final T helperObject;

    public CompressedItem(BasePhoto photo, Product product, T helperObject) {
        this.photo = photo;
        this.product = product;
        this.helperObject = helperObject;
    }

    public BasePhoto getPhoto() { return photo; }
    public Product getProduct() { return product; }
    public T getHelperObject() { return helperObject; }
}
