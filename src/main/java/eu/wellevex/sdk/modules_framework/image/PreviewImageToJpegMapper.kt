/*
 * Turns a preview frame into JPEG bytes. The frame's toArgb pixels fill an ARGB_8888 bitmap, that
 * bitmap is compressed into an in-memory stream, and the stream's bytes are returned.
 */
package eu.wellevex.sdk.modules_framework.image

import android.graphics.Bitmap
import eu.wellevex.sdk.domain.model.camera.PreviewImage
import eu.wellevex.sdk.domain.model.mapper.Mapper
import java.io.ByteArrayOutputStream

/**
 * Encodes an NV21 frame as a JPEG at the quality given first.
 */
class PreviewImageToJpegMapper : Mapper<Pair<Int, PreviewImage>, ByteArray>() {

    override fun map(model: Pair<Int, PreviewImage>): ByteArray {
        val (quality, image) = model
        val bitmap = Bitmap.createBitmap(image.toArgb(), image.width, image.height, Bitmap.Config.ARGB_8888)
        val stream = ByteArrayOutputStream()
        // quality is the Pair's first value and follows Bitmap.compress, 0 to 100; for example,
        // (80, frame) encodes at 80.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        // The pixels are already in the stream at this point, so the bitmap's memory is released
        // before the bytes are returned.
        bitmap.recycle()
        return stream.toByteArray()
    }

    override fun inverseMap(model: ByteArray): Pair<Int, PreviewImage> =
        TODO("not implemented")
}
