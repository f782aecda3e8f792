/*
 * Takes images shared from other apps through a send or send-multiple intent, copies each one into
 * a local file and appends them to the application-wide order, then opens the add-photos screen.
 * onCreate picks a handler by intent action. Both handlers turn the intent into a list of URIs and
 * pass it to handleSharedPhotos, which does the copying, duplicate check and appending. The
 * analytics tracker is fetched from the application the first time it is needed. The activity
 * finishes itself straight after starting the next screen, so it does not stay in the back stack.
 */
package com.zenvatia.printicularandroid.screen.share

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.galvaren.core.models.SourceTypeEnum
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.databinding.ActivitySplashBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.BaseActivity
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.util.FileUtil
import com.zenvatia.printicularandroid.util.GeneralUtils
import java.io.IOException

class ShareActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The splash layout is only shown briefly while the import runs on the main thread.
        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val receivedIntent = intent
        val receivedAction = receivedIntent?.action
        val receivedType = receivedIntent?.type

        // Both branches need a MIME type. An intent with no type or another action adds nothing,
        // but it still falls through to open the next screen.
        if (Intent.ACTION_SEND == receivedAction && receivedType != null) {
            handleSingleImageIntent(receivedIntent)
        } else if (Intent.ACTION_SEND_MULTIPLE == receivedAction && receivedType != null) {
            handleMultipleImageIntent(receivedIntent)
        }

        // The import above runs synchronously, so the photos are already in the order when the
        // next screen starts.
        startActivity(Intent(this, AddPhotosActivity::class.java))
        finish()
    }

    /**
     * Wraps the single EXTRA_STREAM URI in a list so it goes through the same import as a multiple
     * share; a missing extra is ignored. This logs a single-share event and handleSharedPhotos
     * then logs a count event, so one shared photo produces two events.
     */
    private fun handleSingleImageIntent(intent: Intent) {
        val imageUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        if (imageUri != null) {
            //If the analytics tracker is not obtained yet, do it.
            if (mTracker == null) {
                mTracker = (application as PrinticularApplication).analyticsTracker
            }
            mTracker.logEvent("Photo", "Shared", "Single photo shared to app", 1)
            val uris = ArrayList<Uri>()
            uris.add(imageUri)
            handleSharedPhotos(uris)
        }
    }

    private fun handleMultipleImageIntent(intent: Intent) {
        val imageUris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        if (imageUris != null) {
            handleSharedPhotos(imageUris)
        }
    }

    /**
     * Duplicates are checked only against items collected in this call, not against items already
     * in the order. Each URI fails on its own: for three URIs where the second throws a
     * SecurityException, the error is logged and two items are appended.
     */
    private fun handleSharedPhotos(uris: ArrayList<Uri>) {
        val orderItemList = ArrayList<OrderItem>()
        //If the analytics tracker is not obtained yet, do it.
        if (mTracker == null) {
            mTracker = (application as PrinticularApplication).analyticsTracker
        }
        mTracker.logEvent("Photo", "Shared", uris.size.toString()  + " Photos were shared to app", 1)

        for (imageUri in uris){

            var photo: Photo? = null
            try {
                val uri = FileUtil.writeUriToFile(this, imageUri)
                // A null result from the copy leaves photo null, so this URI adds nothing.
                if (uri != null) {
                    photo = Photo(uri.toString(),uri,uri, SourceTypeEnum.LOCAL)
                }

                // Check if the photo being added is already in the order, so we don't add it several times
                var isInList = false
                for (orderItem in orderItemList) {
                    if (GeneralUtils.isTheSamePhoto(photo, orderItem)) {
                        isInList = true
                        break
                    }
                }

                // If its not in the order, add it to the OrderItems list; a failed copy adds nothing
                if (!isInList && photo != null) {
                    orderItemList.add(OrderItem(photo = photo))
                }

            } catch (e: IOException) {
                e.printStackTrace()
                mTracker.logError("Shared", e.message)

            } catch (e: SecurityException) {
                e.printStackTrace()
                mTracker.logError("Shared", e.message)

            } catch (e: IllegalStateException) {
                e.printStackTrace()
                mTracker.logError("Shared", e.message)

            }
        }

        // Items are appended in one step after the loop, in the order they were shared.
        PrinticularApplication.printicularOrder.orderItems.addAll(orderItemList)


    }

    override fun getAnalyticsName(): String = "ShareActivity"
    /**
     * Nothing to revert, since the activity finishes itself in onCreate.
     */
    override fun revertToFirstScreen() {}
}
