/*
 * Runs CompressManager on two items in one call, a local JPEG with an EXIF rotation and a photo
 * with a network URI. It checks that only the local photo is resized, rotated, written to a new
 * file and checksummed, and that the network photo passes through.
 */
package com.galvaren.printicularsdk

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.galvaren.core.models.BasePhoto
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.api.service.RetrofitServiceGenerator
import com.galvaren.printicularsdk.model.CompressedItem
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.utils.Md5Generator
import moe.banana.jsonapi2.ObjectDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class CompressManagerTest {

    private fun photo(id: String, uri: String) =
        BasePhoto(id, uri, uri, SourceTypeEnum.LOCAL, null, null, null, 0, 0, null, null, null)

    @Test
    fun shrinksAndRotatesLocalPhotoAndPassesNetworkPhoto() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "camera.jpg")
        val bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The quarter-turn is only an EXIF tag saved after the JPEG is written, so the stored
        // pixels stay 1600 x 1200 landscape.
        ExifInterface(file.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        // A 1 x 0.5 inch product without pixel sizes: 300 x 150 px at 300 dpi.
        val product = RetrofitServiceGenerator.moshi().adapter(ObjectDocument::class.java).fromJson(
            """{"data":{"type":"products","id":"1831","attributes":{"width":1,"height":0.5}}}""")!!.get() as Product
        val network = photo("net", "https://photos.invalid/p.jpg")

        // Each item carries a tag, "a" or "b", as its helperObject, and associateBy uses it to
        // match results whatever order they are emitted in.
        val results = CompressManager(Md5Generator()).beginImageCompressionProcess(context, listOf(
            CompressedItem(photo("local", Uri.fromFile(file).toString()), product, "a"),
            CompressedItem(network, product, "b"))).toList().blockingGet().associateBy { it.helperObject }

        // Shrunk to 300 x 225 to cover the product's 300 x 150, then turned a quarter by its EXIF.
        val small = results["a"]!!.photo
        assertEquals("local:manipulated", small.id)
        // Scaling by the larger of 300/1600 and 150/1200, which is 0.1875, gives 300 x 225; the
        // quarter turn then swaps the sides.
        assertEquals(225, small.width)
        assertEquals(300, small.height)
        // The written file is decoded again, so its own pixels must already be turned, and its
        // checksum must equal the MD5 of those bytes.
        val written = File(small.uri.path!!)
        assertEquals(225, BitmapFactory.decodeFile(written.path).width)
        assertEquals(Md5Generator().generateMd5(written), small.checksum)

        // The network photo comes back as the same instance, not a copy.
        assertSame(network, results["b"]!!.photo)
        assertEquals("", network.checksum)
    }
}
