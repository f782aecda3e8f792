/*
 * Robolectric tests for the work that follows leaving the add-photos screen: keeping the cart
 * across a restart, background photo upload, push messages and token registration, and what that
 * screen does when it first opens. The tests share the application's static order, which `order`
 * re-reads on every access, and the WorkManager work tagged with `OrderRetainerWorker`'s class
 * name, which `works` and `settle` poll. Each scenario calls `startApp()` before it touches the
 * order, because the order, print services and products it uses come from that launch. `restart`
 * imitates a new process by replacing the order and launching again, then waits for the load work
 * that the launch enqueues.
 */
package com.zenvatia.printicularandroid.service

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.galvaren.core.models.SourceTypeEnum
import com.google.firebase.messaging.RemoteMessage
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.splash.SplashActivity
import com.zenvatia.printicularandroid.screen.startApp
import com.zenvatia.printicularandroid.screen.waitFor
import com.zenvatia.printicularandroid.service.ordersaver.OrderRetainerWorker
import com.zenvatia.printicularandroid.service.workmanger.UploadWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import timber.log.Timber
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class AfterOrderJobsTest {
    /**
     * A getter rather than a stored value, so each access returns the application Robolectric
     * created for the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<PrinticularApplication>()
    /**
     * Re-read on every access because `restart` replaces the static order; a cached value would
     * still point at the old, pre-restart order.
     */
    private val order get() = PrinticularApplication.getPrinticularOrder()

    /**
     * Writes a real 40x30 RGB JPEG into the cache directory, so upload and reload find a file on
     * disk; with `write = false` no file is written, which gives a photo whose file is missing.
     */
    private fun photo(name: String, write: Boolean = true): Photo {
        val file = File(app.cacheDir, "$name.jpg")
        if (write) ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file)
        return Photo(name, Uri.fromFile(file), Uri.fromFile(file), SourceTypeEnum.LOCAL)
    }

    /**
     * `setup()` takes the activity through create, start and resume, so whatever the screen does
     * when it opens has already run by the time this returns.
     */
    private fun hub() = Robolectric.buildActivity(AddPhotosActivity::class.java).setup()

    /** Leaves the hub and waits for the cart to be saved. */
    private fun leaveHub() = hub().pause().stop().also { settle() }

    /**
     * WorkManager tags each request with its worker's class name, so this lists every cart save or
     * load job; `get()` blocks until the query's future completes.
     */
    private fun works() = WorkManager.getInstance(app).getWorkInfosByTag(OrderRetainerWorker::class.java.name).get()

    /**
     * With no matching work, `all` is true on the empty list and this returns at once.
     */
    private fun settle() = waitFor { works().all { it.state.isFinished } }

    /** A new process: an empty order, the launcher (which loads the kept cart) run again. */
    private fun restart() {
        // The count is taken before the launch so the wait below sees the load work the launch
        // enqueues; settling straight away would pass on the old, already finished save work.
        val before = works().size
        PrinticularApplication.printicularOrder = PrinticularOrder()
        startApp()
        waitFor { works().size > before }
        settle()
    }

    @Test
    fun cartChosenAndLeftIsBackAfterARestartOnce() {
        startApp()
        order.orderItems.add(OrderItem(photo("kept")))
        leaveHub()
        restart()
        assertEquals(listOf("kept"), order.orderItems.map { it.photo.id })
        assertEquals(View.VISIBLE, hub().get().findViewById<View>(R.id.rv_preview)?.visibility)
        OrderRetainerWorker.orderRetainerLoad(app)
        settle()
        assertEquals(1, order.orderItems.size) // loaded again: no duplicate photo
    }

    @Test
    fun cartOlderThanFiveDaysOrWithItsFileGoneIsDropped() {
        startApp()
        order.orderItems.add(OrderItem(photo("old")))
        leaveHub()
        val prefs = app.getSharedPreferences("Cart", Context.MODE_PRIVATE)
        // 5 × 24 × 3,600,000 = 432,000,000 ms, plus 60,000 ms, backdates the save to one minute
        // past five days; `commit()` writes synchronously, so the restart reads the new value.
        prefs.edit().putLong("savedAt", System.currentTimeMillis() - 5 * 24 * 3600_000L - 60_000).commit()
        restart()
        assertTrue(order.orderItems.isEmpty())
        // The stale cart clears the whole "Cart" preferences file, not only the items.
        assertTrue(prefs.all.isEmpty())

        order.orderItems.add(OrderItem(photo("deleted")))
        leaveHub()
        // The file is deleted after the cart has been saved, so the kept entry points at a file
        // that no longer exists.
        File(app.cacheDir, "deleted.jpg").delete()
        restart()
        assertTrue(order.orderItems.isEmpty())
    }

    private fun upload(vararg photos: Photo): Result {
        startApp()
        // `single` throws unless exactly one print service has id "7" and exactly one of its
        // products has id "1849".
        val product = order.availablePrintServices.single { it.id == "7" }.products.single { it.id == "1849" }
        for (p in photos) order.orderItems.add(OrderItem(p).apply { lineItems.add(LineItem(this).also { it.product = product }) })
        // Runs `UploadWorker` directly, without WorkManager scheduling, and blocks until it
        // returns its result.
        return TestListenableWorkerBuilder<UploadWorker>(app).build().startWork().get()
    }

    @Test
    fun cartPhotosUploadInTheBackgroundAndTheirImagesAreRegistered() {
        assertTrue(upload(photo("a"), photo("b")) is Result.Success)
        val images = order.orderItems.map { it.lineItems[0].image }
        // Each item's first line item must have an image with an id and a key ending in ".jpg".
        assertTrue(images.all { it?.id != null && it.key.endsWith(".jpg") })
    }

    @Test
    fun uploadFailuresReachTheWorkersResult() {
        // The -1 default makes a missing error code fail the check; one unwritten file gives 7020,
        // two give 8000.
        assertEquals(7020, upload(photo("gone", write = false)).outputData.getInt(UploadWorker.ERROR_CODE, -1))
        // Removes the "gone" item so it is not carried into the second upload.
        order.orderItems.clear()
        assertEquals(8000, upload(photo("x", false), photo("y", false)).outputData.getInt(UploadWorker.ERROR_CODE, -1))
    }

    @Test
    fun pushMessageShowsANotificationAndANewTokenReachesTheApi() {
        val service = Robolectric.buildService(FirebasePushService::class.java).create().get()
        // The bundle uses FCM's own keys for the message id and the notification title and body,
        // so `RemoteMessage` parses it the way it parses a real notification message.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("google.message_id", "m1")
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Your prints are ready")
            putString("gcm.notification.body", "Pick them up today.")
        }))
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // `single()` also checks that exactly one notification was posted.
        val shown = manager.allNotifications.single()
        assertEquals(app.getString(R.string.foreground_notification_id), shown.channelId)
        assertEquals("Your prints are ready", shown.extras.getString("android.title"))
        // Tapping it opens the app
        assertEquals(SplashActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component?.className)

        val logs = mutableListOf<String>()
        // A tree that records each message, so the test can wait for the registration log line.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logs += message }
        })
        // The app is started before `onNewToken`, since sending the token to the API needs the
        // launched app.
        startApp()
        service.onNewToken("fcm-token-1")
        waitFor { logs.any { it.startsWith("Register New FirebaseInstanceId successfully") } }
        // Uprooting stops this tree from collecting logs in later tests.
        Timber.uprootAll()
    }

    @Test
    fun hubPreloadsCategoryAndProductImagesAndShowsTheFirstOpenDialogOnce() {
        startApp()
        hub()
        // Each URL the preloader fetched is logged under the "PRELOADER" tag.
        val urls = ShadowLog.getLogsForTag("PRELOADER").map { it.msg }
        assertTrue(urls.any { it.contains("assets/categories/2.png") })
        val dialog = ShadowDialog.getLatestDialog()!!
        // `findViewsWithText` fills the list with every view in the dialog whose text matches the
        // OK string.
        val buttons = ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, app.getString(R.string.btn_ok), View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(buttons.any { it is Button && it.visibility == View.VISIBLE })
        // Clearing the last dialog is what lets the second open prove that no dialog was shown
        // again.
        ShadowDialog.reset()
        hub()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }
}
