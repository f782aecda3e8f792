/*
 * Uploads the current order's pending photos in the background as a WorkManager job and writes the
 * returned image assets back onto the order items. startBackgroundUpload enqueues one unique,
 * network-constrained request, and createWork then gathers the pending photos. Google Photos
 * entries are refreshed first when their token has expired, and the list then goes to the
 * Printicular SDK with this worker as callback. Progress callbacks raise a counter that is
 * published as work progress, and every error is logged to analytics and becomes a failure result
 * holding a code and message.
 */
package com.zenvatia.printicularandroid.service.workmanger

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularUploadCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.Image
import com.zenvatia.photokit.models.Photo
import com.zenvatia.photokit.source.GooglePhotosSource
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType
import com.zenvatia.printicularandroid.util.FirebaseSettings
import com.zenvatia.printicularandroid.util.PhotoKitUtils
import com.zenvatia.printicularandroid.util.UploadUtils
import io.reactivex.Single
import timber.log.Timber

/**
 * This Worker is responsible to upload image to server
 */
class UploadWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams), PrinticularUploadCallback<Array<Image>> {

    /**
     * UPLOAD_PROGRESS keys the progress Data value, the ERROR_ keys name the values in the failure
     * output, and UNIQUE_WORK_NAME_UPLOAD keeps upload requests under a single unique name.
     */
    companion object {
        const val UPLOAD_PROGRESS = "upload_progress"
        const val UNIQUE_WORK_NAME_UPLOAD = "unique_work_name_upload"
        const val ERROR_CODE = "error_code"
        const val ERROR_MESSAGE = "error_message"

        fun startBackgroundUpload(applicationContext: Context, policy: ExistingWorkPolicy) {
            startBackgroundUpload(WorkManager.getInstance(applicationContext), policy)
        }

        /**
         * The caller's policy decides what happens when work under the same unique name already
         * exists, and the CONNECTED constraint holds the request until a network is available.
         */
        fun startBackgroundUpload(workManager: WorkManager, policy: ExistingWorkPolicy) {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val workRequest = OneTimeWorkRequest.Builder(UploadWorker::class.java)
                .setConstraints(constraints)
                .build()
            workManager.enqueueUniqueWork(UNIQUE_WORK_NAME_UPLOAD, policy, workRequest)
        }
    }

    /**
     * Per-run state that prepareUpload resets. uploadingCount is the value published as progress,
     * and totalCount is also sent with analytics error events.
     */
    var totalCount = 0
    var uploadingCount: Int = 0

    lateinit var printicularOrder: PrinticularOrder
    var unuploadedPhotos = arrayListOf<Photo>()

    override fun createWork(): Single<Result> {
        printicularOrder = PrinticularApplication.getPrinticularOrder()
        return prepareUpload()
    }

    private fun prepareUpload(): Single<Result> {
        totalCount = 0
        uploadingCount = 0
        unuploadedPhotos = arrayListOf()
        for (orderItem in printicularOrder.orderItems) {
            val photos = UploadUtils.getUnuploadedPhotosInOrderItem(orderItem)
            if (photos.isNotEmpty()) {
                unuploadedPhotos.addAll(photos)
            }
        }
        //must be put after true unuploadedPhotos is known
        return if (unuploadedPhotos.isEmpty()) {
            Single.just(Result.success())
        } else {
            // Example: with 5 order items and 3 pending photos, uploadingCount starts at 2, and
            // each onProgress call raises it, so observers see 3, 4 and 5.
            totalCount = printicularOrder.orderItems.size
            uploadingCount = totalCount - unuploadedPhotos.size
            Timber.i("Uploading Count Init Value: $uploadingCount")
            uploadPhotosWithNewUploader()
        }
    }

    private fun uploadPhotosWithNewUploader(): Single<Result> {
        val pref = applicationContext.getSharedPreferences("com.galvaren.printyum", Context.MODE_PRIVATE)
        val transferAccelerationEnabled =
            FirebaseSettings.isTransferAccelerationEnabled(applicationContext)

        // Renewal runs first so the SDK receives the refreshed photo objects in unuploadedPhotos.
        // In RxJava 2, if the upload Maybe completes empty, flatMapSingle signals an error, and
        // that error also ends up as a failure result.
        return renewGooglePhotoIfNeeded().flatMapMaybe {
            PrinticularSDK.shared(pref).beginPhotoUploadProcess(
                pref,
                this@UploadWorker,
                unuploadedPhotos,
                transferAccelerationEnabled
            )
        }.flatMapSingle {
            this@UploadWorker.onSuccess(it)
            Single.just(Result.success())
        }.onErrorReturn { throwable ->
            Timber.e(throwable)
            // Non-SDK errors keep code 0 and get a message made of the class name plus the
            // throwable's message. SDK errors report their own code and msg. Both paths call
            // onFailure, so analytics logs every failure.
            var errorCode = 0
            var errorMessage: String? = ""
            if (throwable is PrinticularSdkError) {
                this@UploadWorker.onFailure(throwable)
                errorMessage = throwable.msg
                errorCode = throwable.code!!
            } else {
                errorMessage = throwable.javaClass.canonicalName!! + " " + throwable.message
                this@UploadWorker.onFailure(
                    PrinticularSdkError(
                        0,
                        errorMessage,
                        null
                    )
                )
            }
            val errorOutput =
                Data.Builder().putInt(ERROR_CODE, errorCode).putString(ERROR_MESSAGE, errorMessage)
                    .build()
            Result.failure(errorOutput)
        }
    }

    /**
     * Renewal happens only when a pending photo comes from Google, a GooglePhotosSource is
     * available and its token has expired. Otherwise the current list is emitted unchanged.
     */
    private fun renewGooglePhotoIfNeeded(): Single<List<Photo>> {
        val googlePhotoExists =
            unuploadedPhotos.any { it.sourceTypeEnum == SourceTypeEnum.GOOGLE }
        val photoSource =
            PhotoKitUtils.getSource(EnumSourceType.GOOGLE_PHOTOS) as? GooglePhotosSource
        return if (googlePhotoExists && photoSource != null && photoSource.isTokenExpired(
                applicationContext
            )
        ) {
            Timber.d("Google photo token is expired")
            // firstOrError keeps only the first renewed batch. If the source completes without
            // emitting, the Single errors and the run fails.
            photoSource.renewGooglePhotos(unuploadedPhotos, applicationContext)
                .flatMapSingle { photos ->
                    photos.forEach { photo ->
                        Timber.d("Re-fetched ${photos.size} google photos")
                        // Each renewed photo replaces the pending entry with the same id in place,
                        // and ids with no match are ignored.
                        val index = unuploadedPhotos.indexOfFirst { it.id == photo.id }
                        if (index >= 0 && index < unuploadedPhotos.size) {
                            unuploadedPhotos[index] = photo
                        }
                    }
                    Single.just<List<Photo>>(unuploadedPhotos)
                }.firstOrError()
        } else {
            Timber.d("Google photo token is not expired")
            Single.just(unuploadedPhotos)
        }
    }

    /**
     * Each callback counts as one more finished upload, whatever the progress value or photo.
     * setProgressAsync publishes the running count under UPLOAD_PROGRESS.
     */
    override fun onProgress(progress: Double?, photoId: String, image: Any) {
        uploadingCount++
        val progressOutput = Data.Builder().putInt(UPLOAD_PROGRESS, uploadingCount).build()
        setProgressAsync(progressOutput)
    }

    override fun onImageFailure(error: Throwable) {
        Timber.e(error)
    }

    override fun onSuccess(images: Array<Image>) {
        Timber.i("Upload Successfully")
        // The order is read again from the application instead of the printicularOrder field, so
        // the assets go onto whichever order the application holds at that moment.
        val orderItems = PrinticularApplication.getPrinticularOrder().orderItems
        UploadUtils.setImageAsset(images, orderItems)
    }

    override fun onFailure(printicularSdkError: PrinticularSdkError) {
        handleSdkError(printicularSdkError)
    }

    /**
     * The summary event carries totalCount as its numeric value.
     */
    private fun handleSdkError(printicularSdkError: PrinticularSdkError) {
        (applicationContext as PrinticularApplication).analyticsTracker.logEvent(
            "ERROR",
            "background_upload_failed",
            "${printicularSdkError.code}, ${printicularSdkError.msg}",
            totalCount
        )
        Timber.e("Upload Failed: ${printicularSdkError.code}, ${printicularSdkError.msg}")
        // For code 8000, data is read as a list of nested errors. Non-list data yields an empty
        // list, and elements that are not PrinticularSdkError are dropped. Each remaining error is
        // logged on its own.
        if (printicularSdkError.code != null && printicularSdkError.code == 8000) {
            val errors = printicularSdkError.data as? List<*> ?: emptyList<Any>()
            val sdkErrors = errors.filterIsInstance<PrinticularSdkError>()
            sdkErrors.forEach {
                (applicationContext as PrinticularApplication).analyticsTracker.logError(
                    "background_upload_error_details",
                    "${it.code}, ${it.msg}"
                )
                Timber.e("Upload Failed Details: ${it.code}, ${it.msg}")
            }
        }
    }
}
