/*
 * Decodes barcodes from a JPEG with ZXing: the JPEG becomes a Bitmap once, then each map entry
 * gets its own crop, a reader limited to its type, and result points moved back to image
 * coordinates before PictureResultMapper builds the DecodeResult. All work runs inside
 * Single.fromCallable on subscription.
 */
package eu.wellevex.sdk.modules.scan.barcode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.ResultPoint
import com.google.zxing.common.HybridBinarizer

import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.camera.PictureImage
import eu.wellevex.sdk.domain.model.scan.BarcodeType
import eu.wellevex.sdk.domain.model.scan.DecodeResult
import eu.wellevex.sdk.modules.scan.barcode.model.mapper.PictureResultMapper

import io.reactivex.Single

/**
 * ZXing decoder: each area of the JPEG is cropped and decoded for its own barcode type.
 */
class BarcodeDecoderImp : IBarcodeDecoder {

    /**
     * One mapper serves every decode, padding each result box by MARGIN.
     */
    private val resultMapper = PictureResultMapper(MARGIN)

    override fun decode(location: Map<BarcodeType, Rectangle?>, image: PictureImage): Single<List<DecodeResult>> =
        Single.fromCallable {
            // A null Bitmap means the bytes are no image the platform can decode; the exception
            // fails the whole Single.
            val bitmap = BitmapFactory.decodeByteArray(image.data, 0, image.data.size)
                ?: throw IllegalArgumentException("image is not a decodable picture")
            // Results follow the map's iteration order; one entry throwing NotFoundException fails
            // the Single and drops the others.
            location.map { (type, area) -> decode(bitmap, type, area, image) }
        }

    private fun decode(bitmap: Bitmap, type: BarcodeType, area: Rectangle?, image: PictureImage): DecodeResult {
        // The area is clamped to the bitmap, so a box reaching past the edge still decodes.
        val x = (area?.x ?: 0).coerceIn(0, bitmap.width - 1)
        val y = (area?.y ?: 0).coerceIn(0, bitmap.height - 1)
        // Width and height keep at least one pixel and stop at the bitmap edge: on a 1000x600
        // bitmap, an area at y 500 with height 200 keeps y 500 and height 100.
        val width = (area?.width ?: bitmap.width).coerceIn(1, bitmap.width - x)
        val height = (area?.height ?: bitmap.height).coerceIn(1, bitmap.height - y)
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, x, y, width, height)

        // valueOf needs each BarcodeType name to match a ZXing BarcodeFormat name, else it throws
        // IllegalArgumentException.
        val hints = mapOf(
            DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.valueOf(type.name)),
            DecodeHintType.TRY_HARDER to true
        )
        // Throws NotFoundException when the area holds no barcode of this type.
        val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels))), hints)
        // Points are moved from the crop back to the whole image before the box is built.
        val points = result.resultPoints.orEmpty().map { ResultPoint(it.x + x, it.y + y) }.toTypedArray()
        // A new Result carries the shifted points, so a crop point (10, 5) with y 500 becomes (10,
        // 505); text, raw bytes and format are kept from the decode.
        return resultMapper.map(Pair(Result(result.text, result.rawBytes, points, result.barcodeFormat), image))
    }

    companion object {
        /**
         * Padding around the result points, as a fraction of their coordinates.
         */
        private const val MARGIN = 0.1f
    }
}
