/*
 * Pairs a photo with the caller's helper object, so the helper given in a CompressedItem reaches
 * the compression result.
 */
package com.galvaren.printicularsdk.model;

import com.galvaren.core.models.BasePhoto;

public class CompressedResult<T> {
    private final BasePhoto photo;
    private final T helperObject;

    public CompressedResult(BasePhoto photo, T helperObject) {
        this.photo = photo;
        this.helperObject = helperObject;
    }

    public BasePhoto getPhoto() { return photo; }
    public T getHelperObject() { return helperObject; }
}
