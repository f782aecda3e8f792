/*
 * Shrinks a local photo to the resolution its print product needs and writes the result as a new
 * JPEG in app storage, returning a new BasePhoto that points at that file. Two Flowables on the io
 * scheduler are chained: one decodes, downsamples, scales and rotates a bitmap, and the next
 * compresses that bitmap to disk and builds the photo. The product's target size flows through
 * getProductSize, calculateInSampleSize, getOrientedProductSize and getScale in that order. Photos
 * whose URI is a network URL are passed through unchanged.
 */
package com.galvaren.printicularsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.exifinterface.media.ExifInterface;

import com.galvaren.core.models.BasePhoto;
import com.galvaren.printicularsdk.model.jsonapi.Product;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import timber.log.Timber;

/**
 * Util class for manipulating images.
 */
public class ImageManipulationUtils {

    /**
     * Multiplier that turns the product's getWidth and getHeight into target pixels when the wrap
     * pixel sizes are unusable.
     */
    private static final int DPI = 300;
    /**
     * Appended to the source photo's id to form the id of the new photo.
     */
    static final String MANIPULATED = ":manipulated";

    public Flowable<BasePhoto> minimizeSingleImageSize(Pair<BasePhoto, Product> photoPair, Context context) {
        // Remote photos cannot be decoded by file path, so they are emitted as they are.
        if (URLUtil.isNetworkUrl(photoPair.first.getUri().toString())) {
            return Flowable.just(photoPair.first);
        }

        // concatMap passes the single decoded bitmap on to compression, preserving order.
        return bitmapCreationFlowable(photoPair)
                .concatMap(bitmap -> bitmapCompressFlowable(bitmap, photoPair.first, context));
    }

    private Flowable<Bitmap> bitmapCreationFlowable(Pair<BasePhoto, Product> photoPair) {
        return Flowable.create((FlowableEmitter<Bitmap> emitter) -> {
            long startTime = System.currentTimeMillis();

            Product product = photoPair.second;
            BasePhoto photo = photoPair.first;

            BitmapFactory.Options optionsToGetSize = new BitmapFactory.Options();
            // The first decode reads only the image bounds into outWidth and outHeight, without
            // allocating pixels.
            optionsToGetSize.inJustDecodeBounds = true;

            Timber.d("CompressedImage: " + photo.getUri().getPath());
            BitmapFactory.decodeFile(photo.getUri().getPath(), optionsToGetSize);
            Timber.d("CompressedImage: " + photo.getUri().getPath() + " width: " + optionsToGetSize.outWidth + " height: " + optionsToGetSize.outHeight);

            Pair<Double, Double> size = getProductSize(product);

            double productWidth = size.first;
            double productHeight = size.second;

            optionsToGetSize.inJustDecodeBounds = false;
            int downSample = calculateInSampleSize(optionsToGetSize, productWidth, productHeight);
            // A -1 result, meaning the bounds were unreadable, becomes a sample size of 1, which
            // means no downsampling.
            optionsToGetSize.inSampleSize = downSample > 0 ? downSample : 1;

            // Decoding with inSampleSize overwrites outWidth and outHeight with the downsampled
            // size, so every later step works on the decoded bitmap's dimensions, not the file's.
            Bitmap bitmap = BitmapFactory.decodeFile(photo.getUri().getPath(), optionsToGetSize);

            // Orientation is matched only after decoding, because it depends on whether the
            // decoded bitmap is landscape.
            size = getOrientedProductSize(optionsToGetSize, productWidth, productHeight);

            productWidth = size.first;
            productHeight = size.second;

            double scale = getScale(productWidth, productHeight, optionsToGetSize);

            int rotation = getRotation(photo);

            Timber.d("Values: " + productWidth + " " + productHeight + " scale: " + scale);
            Timber.d("Bitmap, time taken: " + (System.currentTimeMillis() - startTime));

            emitter.onNext(getManipulatedBitmap(bitmap,scale, rotation, optionsToGetSize));
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the largest power of two that still leaves both sides above the target after one
     * more halving, stopping once either side would fall to or below it. For example, for
     * 8000x6000 with a 1200x1800 target: at divisor 2 the sides are 4000 and 3000, both above
     * target; at divisor 4 the height is 1500, at or below 1800, so it returns 2. The target here
     * is not yet oriented to the image.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, double productWidth, double productHeight) {
        Timber.d("optionsWidth: " + options.outWidth + " optionsHeight: " + options.outHeight);

        // Zero or negative bounds mean the bounds decode read nothing, which is signalled with -1.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            Timber.d("downsampled by: " + "-1");
            return -1;
        }

        int downsampled = 1;
        while (true) {
            double divisor = downsampled * 2d;
            if ((options.outWidth / divisor) <= productWidth || (options.outHeight / divisor) <= productHeight) {
                Timber.d("downsampled by: " + downsampled);
                return downsampled;
            }
            downsampled *= 2;
        }
    }

    private Pair<Double, Double> getProductSize(Product product) {
        double productWidth, productHeight;
        Integer width = product.getPixelWidthWithWraps();
        Integer height = product.getPixelHeightWithWraps();

        // Falls back to getWidth and getHeight times DPI when either wrap pixel size is null or
        // not positive.
        if (width == null || width <= 0 ||
                height == null || height <= 0) {
            productWidth = product.getWidth() * DPI;
            productHeight = product.getHeight() * DPI;
        } else {
            productWidth = width;
            productHeight = height;
        }

        return new Pair<>(productWidth, productHeight);
    }

    /**
     * Swaps the target sides so that its long side lies along the bitmap's long side. A square
     * bitmap takes the else branch and gets a portrait target.
     */
    private Pair<Double, Double> getOrientedProductSize(BitmapFactory.Options options, double productWidth, double productHeight) {
        double tempWidth = productWidth;
        double tempHeight = productHeight;

        if (options.outWidth > options.outHeight) {
            productWidth = Math.max(tempWidth, tempHeight);
            productHeight = Math.min(tempWidth, tempHeight);
        } else {
            productWidth = Math.min(tempWidth, tempHeight);
            productHeight = Math.max(tempWidth, tempHeight);
        }

        return new Pair<>(productWidth, productHeight);
    }

    /**
     * Takes the larger ratio so that the scaled bitmap covers the target in both directions. For a
     * 2000x1500 bitmap and a 1800x1200 target, the ratios are 0.9 and 0.8; 0.9 gives 1800x1350.
     */
    private double getScale(double productWidth, double productHeight, BitmapFactory.Options options) {
        double widthRatio = productWidth / options.outWidth;
        double heightRatio = productHeight / options.outHeight;
        return Math.max(widthRatio, heightRatio);
    }

    /**
     * Maps EXIF rotation tags to degrees. Flipped, transposed or missing orientations, and any
     * read error, all give 0.
     */
    private int getRotation(BasePhoto photo) {
        int rotation = 0;

        try {
            int orientation = new ExifInterface(photo.getUri().getPath())
                    .getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException exception) {
            Timber.e("Failed to get the photo exif " + exception);
        }

        return rotation;
    }

    private Bitmap getManipulatedBitmap(Bitmap bitmap,
                                        double scale,
                                        int rotation,
                                        BitmapFactory.Options options) {
        Bitmap newBitmap;

        Matrix matrix = new Matrix();

        /* Only apply the scale when downscaling the bitmap.
        If we would use a scale > 1 then we would be upscaling the bitmap which would result in almost always a pixelated image */
        if (scale < 1) {
            matrix.setScale((float) scale, (float) scale);
        }

        if (rotation != 0) {
            // postRotate applies the rotation after the scale set above.
            matrix.postRotate(rotation);
        }

        // With no downscale and no rotation, the decoded bitmap is reused and no copy is made.
        if (matrix.isIdentity()) {
            Timber.d("Returning original bitmap");
            newBitmap = bitmap;
        } else {
            Timber.d("Creating manipulated bitmap");
            // Uses the downsampled decoded size from options, which is the bitmap's own size.
            // Filtering smooths the scaled pixels.
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    options.outWidth,
                    options.outHeight, matrix, true);
        }

        return newBitmap;
    }

    private Flowable<BasePhoto> bitmapCompressFlowable(Bitmap bmp, BasePhoto photo, Context context) {
        return Flowable.<BasePhoto>create(emitter -> {
            long startTime = System.currentTimeMillis();
            // A random UUID name gives each run, including each retry, its own file in the app's
            // files directory.
            String fileName = UUID.randomUUID().toString() + ".jpg";
            File file = new File(context.getFilesDir(), fileName);
            Timber.d("Created new file: " + file.getAbsolutePath());

            if(!file.exists()) {
                file.getParentFile().mkdirs();
                Timber.d("Create parent dirs: " + file.getAbsolutePath());
                Timber.d("File created: " + file.createNewFile());
            }

            ByteArrayOutputStream bmpStream = null;

            try {
                Timber.d("Creating Stream: " + file.getAbsolutePath());
                bmpStream = new ByteArrayOutputStream();
                Timber.d("Compressing Bitmap: " + file.getAbsolutePath());
                // Quality 100 is the maximum JPEG quality. The bytes are buffered in memory and
                // then written to the file in one call.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bmpStream);

                try (FileOutputStream fileStream = new FileOutputStream(file)) {
                    bmpStream.writeTo(fileStream);
                }
                bmpStream.flush();
                bmpStream.close();
            } catch (IOException e) {
                // The bitmap is kept for the retry, which compresses it again.
                emitter.onError(e);
                return;
            } finally {
                if (bmpStream != null) {
                    bmpStream.flush();
                    bmpStream.close();
                }
            }

            Uri photoUri = Uri.fromFile(file);

            // The new photo keeps the source type and uses the file URI as both its URI and its
            // thumbnail; the remaining fields are left null or 0.
            BasePhoto returnPhoto = new BasePhoto(
                    photo.getId() + MANIPULATED,
                    photoUri.toString(),
                    photoUri.toString(),
                    photo.getSourceTypeEnum(),
                    null, null, null, 0, 0, null, null, null);
            // The dimensions are read before recycle, which frees the bitmap's pixels.
            returnPhoto.setWidth(bmp.getWidth());
            returnPhoto.setHeight(bmp.getHeight());
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }

            Timber.d("Compressed, time taken: " + (System.currentTimeMillis() - startTime));

            emitter.onNext(returnPhoto);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER)
        .retry(5)
        .subscribeOn(Schedulers.io());
    }
}
