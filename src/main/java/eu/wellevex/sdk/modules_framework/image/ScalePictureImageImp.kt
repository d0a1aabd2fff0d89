/*
 * Rescales an encoded picture to a requested width. The bytes are decoded to a bitmap, resized
 * with the aspect ratio kept, and re-encoded as JPEG at the given quality; the input's rotation is
 * carried over unchanged.
 */
package eu.wellevex.sdk.modules_framework.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import eu.wellevex.sdk.domain.model.camera.PictureImage
import eu.wellevex.sdk.domain.module.image.IScalePictureImage
import java.io.ByteArrayOutputStream

class ScalePictureImageImp : IScalePictureImage {
    /**
     * The height follows the aspect ratio: a 1280x720 picture at width 640 gives 640x360.
     */
    override fun scale(image: PictureImage, width: Int, quality: Int): PictureImage {
        // decodeByteArray returns null for bytes it cannot decode, and that null becomes an
        // IllegalArgumentException.
        val bitmap = BitmapFactory.decodeByteArray(image.data, 0, image.data.size)
            ?: throw IllegalArgumentException("image is not a decodable picture")
        // maxOf stops a very wide picture from getting zero height: a 4000x1 picture at width 100
        // gives 0.025, which rounds to 0 and is raised to 1.
        val height = maxOf(1, Math.round(bitmap.height * width.toFloat() / bitmap.width))
        // true asks for filtered scaling.
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        val stream = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        return PictureImage(stream.toByteArray(), width, height, image.rotation)
    }
}
