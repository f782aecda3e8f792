package com.zenvatia.photokit.models;

/**
 * Model representing an Album whose photos can be loaded.
 */
public class PhotoAlbum extends Album {

    public PhotoAlbum(final String id, final String name) {
        super(id, name);
    }
}
