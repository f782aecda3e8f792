/*
 * Base type for a place photos come from, such as an account that needs login. Subclasses report
 * their source type and handle login, login check and logout. A shared helper turns a URL into a
 * MIME type that can then be tested for an image type.
 */
package com.zenvatia.photokit.models;

import android.app.Activity;
import android.content.Context;
import android.webkit.MimeTypeMap;

import com.galvaren.core.models.SourceTypeEnum;

import io.reactivex.Completable;

/**
 * Model representing a Source.
 */
public abstract class Source {

    /** Id: root */
    public static final String ROOT = "Root";

    /** Id: all */
    public static final String ALL = "All";

    public abstract SourceTypeEnum getSourceType();

    /**
     * Returns false by default; a subclass overrides it to report that its content is paged.
     */
    public boolean isPagedSource() {
        return false;
    }

    public abstract boolean isLoggedIn(Context context);

    public abstract Completable login(Activity activity);

    public abstract void logOut(Context context);

    /**
     * Takes the extension from the URL and looks up its MIME type; the result can be null when
     * either step finds nothing.
     */
    protected static String guessMimeType(String url) {
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(url);
        if (mimeType != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);
        }
        return mimeType;
    }

    protected static boolean isMimeTypeAnImage(String mimeType) {
        // Any type containing "image" passes, for example "image/jpeg"; null and empty strings
        // fail.
        return mimeType != null && !mimeType.isEmpty() && mimeType.contains("image");
    }
}
