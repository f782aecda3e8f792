/*
 * Starts the unique background upload worker and follows its state through WorkManager LiveData.
 * The result is set to canceled first, and an order whose images are already ready finishes at
 * once. Otherwise the progress bar's maximum is the number of unuploaded photos over all order
 * items. Running progress updates the bar and text. Success is checked again against the order,
 * and failure or cancellation shows an error dialog that closes the screen.
 */
package com.zenvatia.printicularandroid.screen.upload

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.service.workmanger.UploadWorker
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.UploadUtils

/**
 * Uploads the order's photos in the background worker and shows its progress; answers RESULT_OK once
 * every image is ready, so the order is placed again, else RESULT_CANCELED
 */
class UploadActivity : DynamicLinkActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the app is not ready, the method returns before the layout or a result is set.
        if (!mIsAppReady) return
        setContentView(R.layout.activity_upload)
        // Set first, so leaving by back press or by an error dialog returns canceled.
        setResult(RESULT_CANCELED)
        if (UploadUtils.isImageReady(mPrinticularOrder)) return done()
        val total = mPrinticularOrder.orderItems.sumOf { UploadUtils.getUnuploadedPhotosInOrderItem(it).size }
        val progress = findViewById<ProgressBar>(R.id.progress_upload)
        val status = findViewById<TextView>(R.id.tv_upload_status)
        progress.max = total
        status.text = getString(R.string.uploading_photos, 0, total)
        // With KEEP, upload work that is already queued or running is kept rather than restarted.
        UploadWorker.startBackgroundUpload(applicationContext, ExistingWorkPolicy.KEEP)
        WorkManager.getInstance(applicationContext).getWorkInfosForUniqueWorkLiveData(UploadWorker.UNIQUE_WORK_NAME_UPLOAD)
            .observe(this) { infos ->
                val info = infos.lastOrNull() ?: return@observe
                when (info.state) {
                    // -1 is the default when the worker has reported no progress yet, and such
                    // updates are skipped.
                    WorkInfo.State.RUNNING -> info.progress.getInt(UploadWorker.UPLOAD_PROGRESS, -1).takeIf { it >= 0 }?.let {
                        progress.progress = it
                        status.text = getString(R.string.uploading_photos, it, total)
                    }
                    // A succeeded worker is not enough: the order is checked again, and photos
                    // that are still not ready count as a failure.
                    WorkInfo.State.SUCCEEDED -> if (UploadUtils.isImageReady(mPrinticularOrder)) done() else fail(null)
                    // Uses the worker's error message if it set one; otherwise fail uses the
                    // generic upload error string.
                    WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> fail(info.outputData.getString(UploadWorker.ERROR_MESSAGE))
                    else -> {}
                }
            }
    }

    private fun done() {
        setResult(RESULT_OK)
        finish()
    }

    private fun fail(message: String?) {
        // LiveData can deliver further states after done or an earlier dialog, so no dialog is
        // shown once the screen is finishing.
        if (isFinishing) return
        // Dismissing the dialog finishes with the canceled result set in onCreate.
        ErrorUtils.displayGeneralErrorDialog(this, message ?: getString(R.string.error_upload_failed)) { _, _ -> finish() }
    }

    override fun getAnalyticsName() = "UploadActivity"
}
