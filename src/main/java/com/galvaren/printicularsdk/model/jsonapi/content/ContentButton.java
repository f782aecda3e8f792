/*
 * Holds one dialog button's label, text color and background color from the text, textColor and
 * backgroundColor JSON keys; a missing key leaves its getter returning null.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import com.squareup.moshi.Json;

public class ContentButton {
    @Json(name = "text")
    String buttonText;

    @Json(name = "textColor")
    String buttonTextColor;

    @Json(name = "backgroundColor")
    String buttonColor;

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }
}
