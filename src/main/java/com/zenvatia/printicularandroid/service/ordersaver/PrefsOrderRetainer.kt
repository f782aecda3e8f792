/*
 * Stores the cart in SharedPreferences as Java-serialised SavedItem objects, Base64-encoded,
 * together with the save time. saveOrder copies each item's photos and each line's product id,
 * quantity, SVG, matrix values, orientation and template choice. loadOrder reverses this and
 * attaches products from the print services of the current order, so that catalogue must be loaded
 * first. Otherwise every line is skipped and the items come back empty. While loading it
 * broadcasts the item count, then one event per item checked.
 */
package com.zenvatia.printicularandroid.service.ordersaver

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Matrix
import android.util.Base64
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import io.reactivex.Completable
import io.reactivex.Single
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * The cart in SharedPreferences: each item's photos and line items (product by id, quantity, crop), Java-serialised
 * and Base64-encoded, with the save time. Products are re-attached from the loaded catalogue.
 */
class PrefsOrderRetainer(private val analyticsTracker: AnalyticsTracker, private val prefs: SharedPreferences) : OrderRetainer {

    /**
     * Matrix is kept as its nine float values; it is rebuilt on load. Every field, Photo included,
     * must be Serializable, or writeObject throws and the Completable fails.
     */
    private class SavedLine(val productId: String, val quantity: Int, val svg: String?, val matrix: FloatArray,
                            val thumbnailMatrix: FloatArray?, val vertical: Boolean?, val templateId: String?,
                            val templateIndex: Int?, val cropped: Photo?) : Serializable

    private class SavedItem(val photo: Photo, val original: Photo?, val lines: List<SavedLine>) : Serializable

    override fun saveOrder(printicularOrder: PrinticularOrder): Completable = Completable.fromAction {
        // The order items are copied before mapping, so the loop works on a snapshot of the list.
        // Line items without a product are not saved.
        val items = ArrayList(printicularOrder.orderItems).map { item ->
            SavedItem(item.photo, item.originalPhoto, item.lineItems.filter { it.product != null }.map {
                SavedLine(it.product.id, it.quantity, it.svg, FloatArray(9).apply { it.matrix.getValues(this) },
                    it.thumbnailMatrix, it.isVertical, it.designerPrintTemplateId, it.selectedTemplateIndex, it.croppedPhotoThumbnail)
            })
        }
        val bytes = ByteArrayOutputStream()
        // Written as an ArrayList, a Serializable list that loadOrder casts back to
        // List<SavedItem>.
        ObjectOutputStream(bytes).use { it.writeObject(ArrayList(items)) }
        // NO_WRAP keeps the string on one line and matches the flag used to decode it. commit
        // writes synchronously on the Completable's thread.
        prefs.edit().putString(KEY_CART, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
            .putLong(KEY_SAVED_AT, System.currentTimeMillis()).commit()
    }

    override fun loadOrder(context: Context): Single<List<OrderItem>> = Single.fromCallable {
        // With nothing saved, the result is an empty list rather than an error.
        val text = prefs.getString(KEY_CART, null) ?: return@fromCallable emptyList<OrderItem>()
        @Suppress("UNCHECKED_CAST")
        val saved = ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() } as List<SavedItem>
        val products = PrinticularApplication.getPrinticularOrder().availablePrintServices.orEmpty()
            .flatMap { it.products.orEmpty() }.associateBy { it.id }
        // The count is of saved items before any are dropped. Example: 3 saved, 1 invalid, gives
        // count 3, three checked broadcasts and 2 items returned.
        context.sendBroadcast(Intent(OrderRetainerWorker.ACTION_IMAGE_COUNT_KNOWN).putExtra(EXTRA_COUNT, saved.size))
        saved.mapNotNull { s ->
            context.sendBroadcast(Intent(OrderRetainerWorker.ACTION_IMAGE_CHECKED))
            val photo = s.photo
            // && binds tighter than ||: a photo is dropped if it is invalid, or if it has a file
            // URI whose local file is not ready. Other schemes skip the file check.
            if (!photo.isValid() || photo.uri.scheme == "file" && !photo.isLocalFileReady) {
                analyticsTracker.logError("OrderRetainer", "dropped saved photo ${photo.id}")
                return@mapNotNull null
            }
            OrderItem(photo).apply {
                if (s.original != null) originalPhoto = s.original
                for (l in s.lines) {
                    // A product id missing from the current catalogue skips that line. The item is
                    // kept even if it ends up with no lines.
                    val product = products[l.productId] ?: continue
                    lineItems.add(LineItem(this).apply {
                        this.product = product
                        quantity = l.quantity
                        svg = l.svg
                        matrix = Matrix().apply { setValues(l.matrix) }
                        thumbnailMatrix = l.thumbnailMatrix
                        setVertical(l.vertical)
                        designerPrintTemplateId = l.templateId
                        selectedTemplateIndex = l.templateIndex
                        croppedPhotoThumbnail = l.cropped
                    })
                }
            }
        }
    }.doOnError { analyticsTracker.logError("OrderRetainer", "saved cart unreadable: $it") }

    override fun clearOrder(): Completable = Completable.fromAction {
        prefs.edit().remove(KEY_CART).remove(KEY_SAVED_AT).commit()
    }

    /**
     * Returns 0 if the cart was never saved or has been cleared, since clearOrder removes this key
     * too.
     */
    override fun getLastSaveTimestamp(): Long = prefs.getLong(KEY_SAVED_AT, 0)

    companion object {
        private const val KEY_CART = "cart"
        private const val KEY_SAVED_AT = "savedAt"
        const val EXTRA_COUNT = "count"
    }
}
