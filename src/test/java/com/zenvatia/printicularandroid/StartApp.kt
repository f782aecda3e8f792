package com.zenvatia.printicularandroid

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.zenvatia.apistub.ApiStub
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType
import com.zenvatia.printicularandroid.screen.opened
import com.zenvatia.printicularandroid.screen.splash.SplashActivity
import com.zenvatia.printicularandroid.screen.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn test -Dtest=StartApp`; surefire's default pattern leaves it out of
 * `mvn test`): starts the API stand-in, launches the launcher under Robolectric and writes a PNG of
 * each screen it shows to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    private val dir = File("target/screens").apply { mkdirs() }

    private fun shoot(activity: Activity, name: String) {
        shadowOf(activity.mainLooper).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screens/$name.png")
    }

    /** Lets the images arrive (Glide loads them from the stand-in). */
    private fun settle() = repeat(100) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(25) }

    @Test
    fun start() {
        System.setProperty("api.base.url", ApiStub.start(0))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shoot(splash, "1-launcher")
        waitFor { splash.opened(AddPhotosActivity::class.java) }
        val hub = Robolectric.buildActivity(AddPhotosActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        settle()
        shoot(hub, "2-add-photos")
        hub.changeSource(EnumSourceType.WALL_ART)
        waitFor { hub.findViewById<View>(R.id.fl_progress)?.visibility == View.GONE }
        settle()
        shoot(hub, "3-add-photos-wall-art")
    }
}
