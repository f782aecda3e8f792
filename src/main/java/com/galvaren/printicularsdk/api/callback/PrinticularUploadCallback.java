package com.galvaren.printicularsdk.api.callback;

/**
 * Upload callback: progress is reported once per image, and a failed image does not stop the others.
 */
public interface PrinticularUploadCallback<T> extends PrinticularCallback<T> {
    void onProgress(Double progress, String photoId, Object image);

    void onImageFailure(Throwable error);
}
