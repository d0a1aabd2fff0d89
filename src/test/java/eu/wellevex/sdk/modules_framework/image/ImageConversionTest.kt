/*
 * Checks the NV21 helpers on a 4x2 frame small enough to trace by hand. The tests cover clockwise
 * rotation of luma and of the interleaved V,U pairs, nearest-pixel downscaling and BT.601
 * conversion to RGBA. They also cover the bounds check on scan-area extraction and the margin
 * padding of decoded barcode boxes.
 */
package eu.wellevex.sdk.modules_framework.image

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.ResultPoint
import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.camera.PictureImage
import eu.wellevex.sdk.domain.model.camera.PreviewImage
import eu.wellevex.sdk.domain.model.scan.BarcodeType
import eu.wellevex.sdk.modules.scan.barcode.model.mapper.PictureResultMapper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

/** NV21 frames turned, scaled and coloured; scan areas cut and barcode boxes padded. */
class ImageConversionTest {

    // 4x2 luma 0..7, then the V,U pairs of its two 2x2 blocks
    private val frame = PreviewImage(byteArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 20, 21), 4, 2)

    @Test
    fun framesTurnClockwiseAndScaleToTheNearestPixel() {
        val turned = frame.rotate(90)
        assertEquals(2 to 4, turned.width to turned.height)
        // A 90-degree turn makes each new row an old column read bottom to top: column 0 gives 4,0
        // and column 1 gives 5,1. The left 2x2 block becomes the top one, so the V,U pairs keep
        // their order.
        assertArrayEquals(byteArrayOf(4, 0, 5, 1, 6, 2, 7, 3, 10, 11, 20, 21), turned.data)
        assertArrayEquals(frame.data, turned.rotate(-90).data)
        // At 180 degrees the luma reverses and the two V,U pairs swap places, while each pair
        // stays V before U.
        assertArrayEquals(byteArrayOf(7, 6, 5, 4, 3, 2, 1, 0, 20, 21, 10, 11), frame.rotate(180).data)
        assertSame(frame, frame.rotate(360))

        val half = YuvScaleImp().nV21Scale(frame, 2, 1)
        // Halving to 2x1 keeps luma from columns 0 and 2 of row 0 and a single V,U pair, the first
        // block's. An unchanged size returns the same instance.
        assertArrayEquals(byteArrayOf(0, 2, 10, 11), half.data)
        assertSame(frame, YuvScaleImp().nV21Scale(frame, 4, 2))
    }

    @Test
    fun colourIsBt601InRgbaByteOrder() {
        val pixels = PreviewImage(byteArrayOf(16, -21, 81, 81, -128, -128, -16, 90), 4, 1)
        // Bytes are signed, so values above 127 appear negative; -1 is an alpha of 255. Each pixel
        // yields R, G, B, A in that order, and the last two pixels share the second V,U pair.
        assertArrayEquals(byteArrayOf(0, 0, 0, -1, -2, -2, -2, -1, -2, 0, 0, -1, -2, 0, 0, -1), YuvToRGBAImp().nV21ToRGBA(pixels))
    }

    @Test
    fun scanAreasMustLieInsideThePicture() {
        val picture = PictureImage(ByteArray(0), 300, 200, 90)
        val extract = ExtractPictureImageAreaImp()
        assertEquals("x out of image", assertThrows(IllegalArgumentException::class.java) { extract.extract(picture, Rectangle(-1, 0, 10, 10)) }.message)
        // Edges are x+width and y+height: 100+201 = 301 exceeds 300, and 150+51 = 201 exceeds 200.
        // The 90 stored with the picture does not swap the bounds.
        assertEquals("x out of image", assertThrows(IllegalArgumentException::class.java) { extract.extract(picture, Rectangle(100, 0, 201, 10)) }.message)
        assertEquals("y out of image", assertThrows(IllegalArgumentException::class.java) { extract.extract(picture, Rectangle(0, 150, 10, 51)) }.message)
        assertSame(picture, extract.extract(picture, Rectangle(0, 0, 300, 200)))
    }

    @Test
    fun barcodeBoxesArePaddedByTheMarginAndKeptInThePicture() {
        val points = arrayOf(ResultPoint(100f, 100f), ResultPoint(200f, 50f), ResultPoint(150f, 400f))
        val picture = PictureImage(ByteArray(0), 250, 420, 0)
        val decoded = PictureResultMapper(0.1f).map(Result("ID-4711", null, points, BarcodeFormat.QR_CODE) to picture)
        // Minimum coordinates shrink and maximum ones grow by the 0.1 margin: x 100 becomes 90 and
        // x 200 becomes 220, giving width 130. y 50 becomes 45, and y 400 becomes 440, which is
        // clamped to the 420 height, giving height 375.
        assertEquals(Triple(BarcodeType.QR_CODE, Rectangle(90, 45, 130, 375), "ID-4711"),
            Triple(decoded.barcodeType, decoded.barcodeArea, decoded.decode))
        // A format the mapper does not accept, here UPC_EAN_EXTENSION, throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) {
            PictureResultMapper(0.1f).map(Result("x", null, points, BarcodeFormat.UPC_EAN_EXTENSION) to picture)
        }
    }
}
