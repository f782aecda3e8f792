/*
 * Frame dimensions plus the Window opening within them; width and height are boxed and null when
 * absent.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.json.templates.Window;

import java.io.Serializable;

public class ProductImageFrame implements Serializable {
    Integer width, height;
    Window window;

    public Integer getWidth() { return width; }
    public Integer getHeight() { return height; }
    public Window getWindow() { return window; }
}
