package com.zenvatia.printicularandroid.screen.cropping

import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage

/**
 * Writes the crop sent with a line item as SVG: the photo as an <image> placed by the 3x3 Android
 * matrix [scaleX, skewX, transX, skewY, scaleY, transY, ...] as SVG matrix(a b c d e f).
 */
class SvgGenerator {

    class ViewBox(var minX: Int = 0, var minY: Int = 0, var width: Int = 0, var height: Int = 0)

    fun generateSvgForImage(viewBox: ViewBox, matrix: FloatArray, drawableWidth: Int, drawableHeight: Int): String =
        svg("${viewBox.minX} ${viewBox.minY} ${viewBox.width} ${viewBox.height}", image(matrix, drawableWidth, drawableHeight, 1.0, 1.0))

    /** The photo at the page's first image region, under the template's cover. */
    fun addImageToTemplateCoverSvg(page: ProductTemplatePage, matrix: FloatArray, drawableWidth: Int, drawableHeight: Int,
                                   scaleX: Double, scaleY: Double): String {
        val region = page.productTemplateImageRegions?.firstOrNull()
        val image = "<g transform=\"translate(${region?.x ?: 0.0} ${region?.y ?: 0.0})\">" +
            image(matrix, drawableWidth, drawableHeight, scaleX, scaleY) + "</g>"
        val cover = page.svg
        val start = cover?.indexOf("<svg")?.takeIf { it >= 0 }?.let { cover.indexOf('>', it) } ?: -1
        if (cover == null || start < 0) return svg("0 0 ${page.width ?: 0} ${page.height ?: 0}", image)
        return cover.substring(0, start + 1) + image + cover.substring(start + 1)
    }

    private fun svg(viewBox: String, body: String) =
        "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"$viewBox\">$body</svg>"

    private fun image(m: FloatArray, width: Int, height: Int, sx: Double, sy: Double) =
        "<image width=\"$width\" height=\"$height\" transform=\"matrix(${m[0] * sx} ${m[3] * sy} ${m[1] * sx} " +
            "${m[4] * sy} ${m[2] * sx} ${m[5] * sy})\"/>"
}
