package com.zenvatia.printicularandroid.screen

import android.app.Activity
import android.os.Looper
import com.zenvatia.apistub.ApiStub
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.splash.SplashActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds (network answers arrive on other threads). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun Activity.opened(activity: Class<*>) = shadowOf(this).peekNextStartedActivity()?.component?.className == activity.name

/** Starts the API stand-in (or uses the given base URL) and runs the launcher until it opens the hub. */
fun startApp(baseUrl: String = ApiStub.start(0)): SplashActivity {
    System.setProperty("api.base.url", baseUrl)
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    waitFor { splash.opened(AddPhotosActivity::class.java) }
    return splash
}
