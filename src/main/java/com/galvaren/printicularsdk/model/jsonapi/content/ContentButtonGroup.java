/*
 * Groups up to three ContentButton objects for a dialog's buttons object, read from the positive,
 * neutral and negative keys. Each one stays null when its key is missing.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class ContentButtonGroup implements Serializable {
    @Json(name = "positive")
    ContentButton positiveButton;

    @Json(name = "neutral")
    ContentButton neutralButton;

    @Json(name = "negative")
    ContentButton negativeButton;

    public ContentButton getPositiveButton() {
        return positiveButton;
    }

    public ContentButton getNeutralButton() {
        return neutralButton;
    }

    public ContentButton getNegativeButton() {
        return negativeButton;
    }
}
