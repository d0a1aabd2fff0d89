/*
 * Turns a ZXing decode result and the picture it was decoded from into a DecodeResult. map takes
 * the bounding box of the result points and widens each edge by a fraction of that edge's own
 * coordinate. It then clamps the box to the picture and translates the ZXing format into
 * BarcodeType, alongside the decoded text.
 */
package eu.wellevex.sdk.modules.scan.barcode.model.mapper

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.camera.PictureImage
import eu.wellevex.sdk.domain.model.mapper.Mapper
import eu.wellevex.sdk.domain.model.scan.BarcodeType
import eu.wellevex.sdk.domain.model.scan.DecodeResult

class PictureResultMapper(private val margin: Float) : Mapper<Pair<Result, PictureImage>, DecodeResult>() {

    override fun map(model: Pair<Result, PictureImage>): DecodeResult {
        // Each extreme starts at the opposite sentinel, so the first result point sets all four
        // bounds.
        var xLeft = Int.MAX_VALUE
        var xRight = Int.MIN_VALUE
        var yUp = Int.MAX_VALUE
        var yDown = Int.MIN_VALUE

        model.first.resultPoints.forEach {
            // Comparisons use the float coordinate, but the stored bound is truncated to Int.
            if (it.x < xLeft) xLeft = it.x.toInt()
            if (it.y > yDown) yDown = it.y.toInt()
            if (it.x > xRight) xRight = it.x.toInt()
            if (it.y < yUp) yUp = it.y.toInt()
        }

        // Expand the bounding box by the margin, clamped to the picture bounds
        var left = xLeft - (xLeft * margin).toInt()
        // The widening scales with the coordinate value rather than the box size. With margin 0.1,
        // yUp 100 and yDown 400, top becomes 90 and bottom becomes 440, while a box at the origin
        // does not grow on that side.
        var bottom = yDown + (yDown * margin).toInt()
        var right = xRight + (xRight * margin).toInt()
        var top = yUp - (yUp * margin).toInt()

        // Left and top are clamped at zero, and bottom and right at the picture's height and
        // width, so the box stays inside the image.
        if (left < 0) left = 0
        if (top < 0) top = 0
        if (bottom > model.second.height) bottom = model.second.height
        if (right > model.second.width) right = model.second.width

        // The rectangle is given by its top-left corner plus width and height, taken from the
        // clamped edges.
        val rectangle = Rectangle(left, top, right - left, bottom - top)

        // Only the sixteen listed formats are accepted; any other ZXing format makes map throw
        // instead of returning a result.
        val barcodeType = when (model.first.barcodeFormat) {
            BarcodeFormat.UPC_A -> BarcodeType.UPC_A
            BarcodeFormat.UPC_E -> BarcodeType.UPC_E
            BarcodeFormat.EAN_8 -> BarcodeType.EAN_8
            BarcodeFormat.EAN_13 -> BarcodeType.EAN_13
            BarcodeFormat.CODE_39 -> BarcodeType.CODE_39
            BarcodeFormat.CODE_93 -> BarcodeType.CODE_93
            BarcodeFormat.CODE_128 -> BarcodeType.CODE_128
            BarcodeFormat.CODABAR -> BarcodeType.CODABAR
            BarcodeFormat.ITF -> BarcodeType.ITF
            BarcodeFormat.QR_CODE -> BarcodeType.QR_CODE
            BarcodeFormat.DATA_MATRIX -> BarcodeType.DATA_MATRIX
            BarcodeFormat.AZTEC -> BarcodeType.AZTEC
            BarcodeFormat.PDF_417 -> BarcodeType.PDF_417
            BarcodeFormat.MAXICODE -> BarcodeType.MAXICODE
            BarcodeFormat.RSS_14 -> BarcodeType.RSS_14
            BarcodeFormat.RSS_EXPANDED -> BarcodeType.RSS_EXPANDED
            else -> throw IllegalArgumentException("BarcodeFormat: ${model.first.barcodeFormat} not found in ZXING types")
        }

        return DecodeResult(barcodeType, rectangle, model.first.text)
    }

    override fun inverseMap(model: DecodeResult): Pair<Result, PictureImage> =
        TODO("not implemented")
}
