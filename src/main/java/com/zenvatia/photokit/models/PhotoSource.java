package com.zenvatia.photokit.models;

import android.content.Context;

import java.util.List;

import io.reactivex.Observable;

/**
 * A source that lists its albums and the photos of an album.
 */
public abstract class PhotoSource extends Source {

    public abstract Observable<List<Album>> loadAlbums(Context context);

    public abstract Observable<List<Photo>> loadPhotos(Context context, PhotoAlbum album);
}
