/*
 * An immutable pair of id and display name, both fixed at construction; nothing rejects null
 * values.
 */
package com.zenvatia.photokit.models;

/**
 * Model representing an Album of a source.
 */
public class Album {
    private final String mId;
    private final String mName;

    public Album(final String id, final String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
