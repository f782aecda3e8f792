package com.galvaren.printicularsdk.model.json.templates;

import java.io.Serializable;

/** The transparent opening of a frame image, in frame pixels. */
public class Window implements Serializable {
    int x, y, width, height;

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
