/*
 * Two checks over an Image: local properties need a non-empty key, checksum and filename plus a
 * positive byte size, and an external image needs only a non-empty URL.
 */
package com.galvaren.printicularsdk.utils;

import com.galvaren.printicularsdk.model.jsonapi.Image;

public class ImageValidator {

    public boolean doLocalImagePropertiesExist(Image image) {
        return notEmpty(image.getKey()) && notEmpty(image.getChecksum())
                && image.getBytesize() > 0 && notEmpty(image.getFilename());
    }

    public boolean doExternalUrlPropertiesExist(Image image) {
        return notEmpty(image.getExternalUrl());
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
