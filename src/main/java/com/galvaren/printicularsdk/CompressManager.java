/*
 * Turns a list of items into a stream of compressed results. Each item's photo and product go
 * through minimizeSingleImageSize, the resulting photo gets an MD5 checksum written onto it, and
 * it is then paired with the item's helper object. Each per-item stream is retried as a whole, and
 * the streams are merged with bounded concurrency on the io scheduler, so results can arrive in
 * completion order rather than input order. The Md5Generator given at construction does all the
 * checksum work.
 */
package com.galvaren.printicularsdk;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.galvaren.core.models.BasePhoto;
import com.galvaren.printicularsdk.model.CompressedItem;
import com.galvaren.printicularsdk.model.CompressedResult;
import com.galvaren.printicularsdk.utils.ImageManipulationUtils;
import com.galvaren.printicularsdk.utils.Md5Generator;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CompressManager {
    /**
     * Resubscriptions allowed after an error, so each item gets up to four attempts.
     */
    private static final int RX_COMPRESS_RETRY = 3;

    private Md5Generator mMd5Generator;

    public CompressManager(Md5Generator md5Generator) {
        mMd5Generator = md5Generator;
    }

    /**
     * Nothing runs until the returned Flowable is subscribed; an empty list completes at once with
     * no results.
     */
    public <T> Flowable<CompressedResult<T>> beginImageCompressionProcess(final Context context, final List<CompressedItem<T>> photos) {
        return getImageCompressionFlowable(photos, context);
    }

    @SuppressWarnings("unchecked")
    private <T> Flowable<CompressedResult<T>> getImageCompressionFlowable(final List<CompressedItem<T>> photos, final Context context) {
        // For the cap applied below, 8 cores allow 4 items at once, 3 cores allow 1 and 16 cores
        // still allow 4.
        final List<Flowable<CompressedResult<T>>> flowables = new ArrayList<>();
        final ImageManipulationUtils imageManipulationUtils = new ImageManipulationUtils();

        for (CompressedItem<T> item : photos) {
            final Flowable<CompressedResult<T>> minimizeFlowable;
            // The retry covers minimization and checksum together, so a checksum failure
            // recompresses the image too.
            minimizeFlowable = imageManipulationUtils.minimizeSingleImageSize(Pair.create(item.getPhoto(), item.getProduct()), context)
                    .concatMap(this::createChecksumFlowable)
                    .retry(RX_COMPRESS_RETRY)
                    .flatMap(value ->
                                    Flowable.just(new CompressedResult<>(value, item.getHelperObject()))
                    );
            flowables.add(minimizeFlowable);
        }

        // Compress at most half the cores' worth of images at once, at least 1 and at most 4
        return Flowable.merge(flowables,
                Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() / 2, 4)))
                .subscribeOn(Schedulers.io());
    }

    /**
     * An exception thrown in setChecksum becomes an error on this Flowable and so triggers the
     * retry above.
     */
    private Flowable<BasePhoto> createChecksumFlowable(final BasePhoto photo) {
        return Flowable.<BasePhoto>create(emitter -> {
            setChecksum(photo);
            emitter.onNext(photo);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    private void setChecksum(BasePhoto photo) {
        final long startSetChecksum = System.currentTimeMillis();
        Timber.d("Setting Checksum");
        Uri photoUri = photo.getUri();
        File localFile = new File(photoUri.getPath());

        // A network photo without a usable local file gets an empty checksum rather than being
        // hashed.
        if (photo.isNetworkPhoto() && (localFile.isDirectory() || !localFile.exists())) {
            photo.setChecksum("");
            return;
        }

        String generatedChecksum = mMd5Generator.generateMd5(localFile);
        // A null MD5 result leaves the photo's earlier checksum untouched.
        if (null != generatedChecksum) {
            photo.setChecksum(generatedChecksum);
            Timber.d("Setting Checksum, time taken: " + (System.currentTimeMillis() - startSetChecksum));
        }
    }
}
