package com.galvaren.printicularsdk.model.jsonapi.content;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes one dialog: its name, title, message, colors, image and button group, plus a condition
 * stored as JSON text. getConditions parses that text on each call into a new map from key to
 * value.
 */
public class ContentDialog implements Serializable {
    @Json(name = "name")
    String name;

    @Json(name = "condition")
    String conditionString;

    @Json(name = "title")
    String title;

    @Json(name = "titleColor")
    String titleColor;

    @Json(name = "message")
    String message;

    @Json(name = "messageColor")
    String messageColor;

    @Json(name = "image")
    Image image;

    @Json(name = "buttons")
    ContentButtonGroup buttonGroup;

    public String getName() {
        return name;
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

    public ContentButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Returns null when the condition is null, empty or not a valid JSON object, so callers must
     * check for it, while "{}" yields an empty map. For {"a":1,"b":"x"} the map holds a as Integer
     * 1 and b as "x". Nested objects stay JSONObject, and a JSON null becomes JSONObject.NULL.
     */
    public HashMap<String, Object> getConditions() {
        HashMap<String, Object> conditions = new HashMap<>();

        if (conditionString != null && !conditionString.isEmpty()) {
            try {
                JSONObject json = new JSONObject(conditionString);

                for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    Object value = json.get(key);

                    conditions.put(key, value);
                }

                return conditions;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }
}
