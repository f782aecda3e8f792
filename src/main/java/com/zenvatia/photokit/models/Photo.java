/*
 * A BasePhoto for the photo kit that adds an orientation and a selection flag, both left at their
 * defaults (0 and false) by the constructor and changed only through setters.
 */
package com.zenvatia.photokit.models;

import android.net.Uri;

import com.galvaren.core.models.BasePhoto;
import com.galvaren.core.models.SourceTypeEnum;

/**
 * Model representing a Photo.
 */
public class Photo extends BasePhoto {

    private int mOrientation;
    private boolean mIsSelected;

    /**
     * Converts both Uris to strings for the base class and fills every other base field with null
     * or 0; uri and thumbnail must be non-null.
     */
    public Photo(final String id,
                 final Uri uri,
                 final Uri thumbnail,
                 final SourceTypeEnum sourceType) {

        super(id, uri.toString(), thumbnail.toString(), sourceType, null, null, null, 0, 0, null, null, null);
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(final int orientation) {
        mOrientation = orientation;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(final boolean isSelected) {
        mIsSelected = isSelected;
    }
}
