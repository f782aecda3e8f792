/*
 * Tests the launcher path: reaching the hub once print services load from ApiStub, showing an
 * error with a retry while nothing listens on the API port, routing an account deep link, and
 * turning images shared from other apps into order items.
 */
package com.zenvatia.printicularandroid.screen

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.zenvatia.apistub.ApiStub
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType
import com.zenvatia.printicularandroid.screen.share.ShareActivity
import com.zenvatia.printicularandroid.screen.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsAgainstTheStandInAndReachesTheHubWithPrintServices() {
        startApp()
        // The shared order holds the loaded print services once startApp returns, before the hub
        // is built.
        assertTrue(PrinticularApplication.getPrinticularOrder().availablePrintServices.any { it.id == "21" })
        val hub = Robolectric.buildActivity(AddPhotosActivity::class.java).setup().get()
        assertFalse(hub.isFinishing)
        val tabs = hub.findViewById<TabLayout>(R.id.tab_layout)
        // The hub shows one tab for each source type EnumSourceType gives for this context.
        assertEquals(EnumSourceType.getSourceTypes(hub).size, tabs.tabCount)
    }

    @Test
    fun showsTheErrorWhileTheStandInIsDownAndRetryWorksOnceItIsUp() {
        // The port is bound and released at once, leaving a free port with nothing listening, so
        // requests to it fail. ApiStub later starts on this same port, so the URL set here works
        // for the retry.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("api.base.url", "http://127.0.0.1:$port/")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val retry = splash.findViewById<View>(R.id.button_retry)
        // The error and retry views appear only after the failed request comes back, hence the
        // wait.
        waitFor { retry.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.text_view_error).visibility)

        ApiStub.start(port)
        // Retry uses the unchanged base URL, which now reaches the server started on that port.
        retry.performClick()
        waitFor { splash.opened(AddPhotosActivity::class.java) }
        assertTrue(PrinticularApplication.getPrinticularOrder().availablePrintServices.isNotEmpty())
    }

    @Test
    fun anAccountLinkOpensItsScreenWithTheLinksParameters() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("printicular://reset-password?token=t1"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, link).setup().get()
        val opened = shadowOf(splash).nextStartedActivity
        assertEquals("com.zenvatia.printicularandroid.screen.resetpassword.view.ResetPasswordActivity", opened.component?.className)
        // The token from the link's query arrives as the "token" extra, and splash finishes so it
        // is not left in the back stack.
        assertEquals("t1", opened.getStringExtra("token"))
        assertTrue(splash.isFinishing)
    }

    /** A sharing app whose image is gone: it opens no file. */
    class NoImage : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returning no file descriptor means no content can be read for any URI this provider
         * serves.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? = null
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun twoSharedImagesBecomeTwoOrderItemsAndARepeatIsDropped() {
        val dir = ApplicationProvider.getApplicationContext<PrinticularApplication>().cacheDir
        // Each file contains only its own name as text. a and b are file URIs in the app's cache
        // directory.
        val (a, b) = listOf("a", "b").map { Uri.fromFile(File(dir, "$it.jpg").apply { writeText(it) }) }
        // An image its app no longer gives is left out
        Robolectric.setupContentProvider(NoImage::class.java, "gone")
        val share = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(a, b, a, Uri.parse("content://gone/1")))
        val activity = Robolectric.buildActivity(ShareActivity::class.java, share).setup().get()

        assertEquals(2, PrinticularApplication.getPrinticularOrder().orderItems.size)
        assertTrue(activity.opened(AddPhotosActivity::class.java))
    }
}
