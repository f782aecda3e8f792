package com.galvaren.printicularsdk.model.jsonapi;

import java.io.Serializable;

/** The category of a product template, embedded in the template JSON. */
public class Category implements Serializable {
    String name;

    public String getName() { return name; }
}
