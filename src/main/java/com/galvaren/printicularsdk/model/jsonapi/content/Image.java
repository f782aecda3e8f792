/*
 * Content image holding only a URL, separate from the jsonapi Image resource.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import java.io.Serializable;

public class Image implements Serializable {
    String url;

    public String getUrl() { return url; }
}
