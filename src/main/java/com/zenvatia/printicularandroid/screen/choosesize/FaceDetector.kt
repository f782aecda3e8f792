/*
 * Runs face detection on a photo's local file off the main thread, caches the face boxes per photo
 * id in this instance, and compares them with the product's centred crop box. A detection must
 * finish for a photo before autoCropFaces can use its faces; autoCropFaces then slides a box of
 * the same size over the faces and encodes the shift as a Matrix and an SVG. Running detections of
 * every instance sit in one companion set, so dismissAllDisposables can cancel them, and
 * generateMatrixForViewSize rescales a crop matrix for a view.
 */
package com.zenvatia.printicularandroid.screen.choosesize

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.cropping.SvgGenerator
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.max
import kotlin.math.min

/**
 * Finds faces in an order item's photo (android.media.FaceDetector) and tells whether the product's
 * default centre crop cuts one off; then offers a crop of the product's ratio that keeps them all.
 */
class FaceDetector {

    /**
     * success is false, with both other fields null, whenever no crop keeps every face.
     */
    class AutoCropFaceResult(val success: Boolean, val matrix: Matrix?, val svg: String?)

    /** Faces found per photo id, in photo pixels. */
    private val faces = HashMap<String, List<RectF>>()

    /**
     * onResult and onError arrive on the main thread; onComplete follows after success, error or
     * cancellation.
     */
    fun detectIfFacesAreCroppedOutForProduct(orderItem: OrderItem, product: Product, onResult: (Boolean) -> Unit,
                                             onError: (Throwable) -> Unit, onComplete: () -> Unit) {
        val photo = orderItem.getPhoto(product)
        /**
         * Declared before assignment so the doFinally lambda can remove this very subscription
         * from pending.
         */
        var task: Disposable? = null
        task = Single.fromCallable { findFaces(photo) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { pending.remove(task); onComplete() }
            .subscribe({ found ->
                faces[photo.id] = found
                val crop = cropBox(photo, product)
                // True when any face box sticks out of the centred crop; no faces gives false.
                onResult(found.any { !crop.contains(it) })
            }, onError)
        pending.add(task)
    }

    fun autoCropFaces(orderItem: OrderItem, product: Product): AutoCropFaceResult {
        val photo = orderItem.getPhoto(product)
        val found = faces[photo.id]
        // No detection yet for this photo id, or no faces, leaves nothing to crop around.
        if (found.isNullOrEmpty()) return AutoCropFaceResult(false, null, null)
        val all = RectF(found[0]).apply { found.forEach { union(it) } }
        val box = cropBox(photo, product)
        // Centres the box on the faces, then clamps it inside the photo. Example: a 4000x3000
        // photo, a 3750x3000 box and faces centred at x 500 give 500 - 1875, clamped to 0 within
        // the range 0 to 250.
        val left = (all.centerX() - box.width() / 2).coerceIn(0f, photo.width - box.width())
        val top = (all.centerY() - box.height() / 2).coerceIn(0f, photo.height - box.height())
        box.offsetTo(left, top)
        // Faces spread wider than the box cannot all be kept.
        if (!box.contains(all)) return AutoCropFaceResult(false, null, null)
        // A pure translation that moves the crop's top-left corner to the origin, matching the SVG
        // view box that starts at 0, 0.
        val matrix = Matrix().apply { setTranslate(-left, -top) }
        val values = FloatArray(9).also { matrix.getValues(it) }
        val svg = SvgGenerator().generateSvgForImage(
            SvgGenerator.ViewBox(0, 0, box.width().toInt(), box.height().toInt()), values, photo.width, photo.height)
        return AutoCropFaceResult(true, matrix, svg)
    }

    companion object {
        private const val MAX_FACES = 5
        private const val MAX_SIDE = 1024
        private val pending = mutableSetOf<Disposable?>()

        /** Cancels the detections still running; returns how many there were. */
        fun dismissAllDisposables(): Int {
            // Counts the live detections before disposing changes that.
            val count = pending.count { it != null && !it.isDisposed }
            // Iterates a copy, because disposing runs each chain's doFinally, which removes it
            // from pending and calls its onComplete.
            pending.toList().forEach { it?.dispose() }
            pending.clear()
            return count
        }

        /** The crop matrix (photo pixels into the crop box) scaled to a view of the given size. */
        fun generateMatrixForViewSize(matrix: Matrix, orderItem: OrderItem, product: Product, viewWidth: Int, viewHeight: Int): Matrix {
            val box = cropBox(orderItem.getPhoto(product), product)
            // The larger ratio makes the box cover the whole view. Example: a 3750x3000 box in a
            // 300x300 view gives max(0.08, 0.1) = 0.1.
            val scale = max(viewWidth / box.width(), viewHeight / box.height())
            // Scales a copy, leaving the caller's matrix unchanged.
            return Matrix(matrix).apply { postScale(scale, scale) }
        }

        /** The largest centred box of the product's ratio, oriented like the photo, in photo pixels. */
        private fun cropBox(photo: Photo, product: Product): RectF {
            val w = photo.width.toFloat()
            val h = photo.height.toFloat()
            // A ratio of zero or below falls back to square.
            val ratio = product.productRatio.toFloat().takeIf { it > 0 } ?: 1f
            // Example: ratio 0.8 on a 4000x3000 photo gives boxRatio 1.25, bw = min(4000, 3750) =
            // 3750 and bh = 3000, so the box spans x 125 to 3875 at full height.
            val boxRatio = if (h > w) ratio else 1 / ratio
            val bw = min(w, h * boxRatio)
            val bh = bw / boxRatio
            return RectF((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2)
        }

        private fun findFaces(photo: Photo): List<RectF> {
            val uri = photo.localFileUriString?.let(Uri::parse) ?: photo.uri
            // Only a URI with no scheme or the file scheme gives a decodable path; anything else
            // throws, and the error reaches onError.
            val path = uri.path?.takeIf { uri.scheme == null || uri.scheme == "file" }
                ?: throw IllegalArgumentException("no local file for ${photo.id}")
            // A bounds-only decode reads the file's size without loading pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            var sample = 1
            // Doubles the sample size until the longest side is at most MAX_SIDE: a 4000-pixel
            // side gives 2000, then 1000, so sample 4.
            while (max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
            val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply {
                inSampleSize = sample; inPreferredConfig = Bitmap.Config.RGB_565 }) ?: throw IllegalArgumentException(path)
            // android.media.FaceDetector works on RGB_565 bitmaps of even width; clearing the low
            // bit turns a width of 1001 into 1000.
            val bitmap = Bitmap.createScaledBitmap(decoded, decoded.width and 1.inv(), decoded.height, false)
                .copy(Bitmap.Config.RGB_565, false)
            val found = arrayOfNulls<android.media.FaceDetector.Face>(MAX_FACES)
            val n = android.media.FaceDetector(bitmap.width, bitmap.height, MAX_FACES).findFaces(bitmap, found)
            // Maps bitmap pixels back to photo pixels, using the file's width when the photo
            // reports none: 4000 / 1000 gives 4.
            val scale = (if (photo.width > 0) photo.width else bounds.outWidth).toFloat() / bitmap.width
            val mid = PointF()
            return found.take(n).filterNotNull().map { face ->
                face.getMidPoint(mid)
                // Example: eyes 40 px apart at midpoint (500, 400) give r = 60 and a box from
                // (440, 340) to (560, 478), reaching further below the midpoint than above, then
                // scaled by 4 to (1760, 1360, 2240, 1912).
                val r = face.eyesDistance() * 1.5f
                RectF((mid.x - r) * scale, (mid.y - r) * scale, (mid.x + r) * scale, (mid.y + r * 1.3f) * scale)
            }
        }
    }
}
