/*
 * Carries the payload of a content item: a flag for returning to the first screen, optional
 * dialogs, a coupon code, an image, a link, and title and message text with their colors. Moshi
 * fills the fields from the keys named in @Json, and they are exposed through getters only.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class ContentData implements Serializable {
    @Json(name = "redirectToFirstScreen")
    boolean redirectToFirstScreen = false;

    @Json(name = "dialogs")
    ContentDialog[] dialogs;

    @Json(name = "couponCode")
    String couponCode;

    @Json(name = "image")
    Image image;

    /**
     * Read from titleHtml, so getTitle returns the raw string with any markup left for the caller
     * to render; message works the same way with textHtml.
     */
    @Json(name = "titleHtml")
    String title;

    @Json(name = "titleColor")
    String titleColor;

    @Json(name = "textHtml")
    String message;

    @Json(name = "textColor")
    String messageColor;

    @Json(name = "link")
    String link;

    public boolean isRedirectToFirstScreen() {
        return redirectToFirstScreen;
    }

    public ContentDialog[] getDialogs() {
        return dialogs;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public Image getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageColor() {
        return messageColor;
    }

    public String getLink() {
        return link;
    }
}
