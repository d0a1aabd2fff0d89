/*
 * Crops a rectangle out of an encoded picture and returns it as a new JPEG PictureImage. The area
 * is checked against the picture bounds first, and an area covering the whole picture returns the
 * input object itself without decoding.
 */
package eu.wellevex.sdk.modules_framework.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.camera.PictureImage
import eu.wellevex.sdk.domain.module.image.IExtractPictureImageArea
import java.io.ByteArrayOutputStream

class ExtractPictureImageAreaImp : IExtractPictureImageArea {
    override fun extract(picture: PictureImage, area: Rectangle): PictureImage {
        val widthOut = area.width - area.x
        val heightOut = area.height - area.y

        // Branches are tried in order, so the first failing check decides the message; e.g. on a
        // 100x80 picture, x=10 with width 95 reaches 105 and throws "x out of image".
        when {
            area.x > picture.width || area.x < 0 -> {
                throw IllegalArgumentException("x out of image")
            }
            area.y > picture.height || area.y < 0 -> {
                throw IllegalArgumentException("y out of image")
            }
            area.x + area.width > picture.width -> {
                throw IllegalArgumentException("x out of image")
            }
            area.y + area.height > picture.height -> {
                throw IllegalArgumentException("y out of image")
            }
            // After the bound checks above this can only hold when x and y are 0 and the area
            // spans the full picture.
            widthOut == picture.width && heightOut == picture.height -> {
                return picture
            }
        }

        val bitmap = BitmapFactory.decodeByteArray(picture.data, 0, picture.data.size)
        val bitmapSmaller = Bitmap.createBitmap(bitmap, area.x, area.y, area.width, area.height)
        val stream = ByteArrayOutputStream()
        // Quality 100 still re-encodes the pixels; rotation is copied as is, so the crop uses the
        // decoded bitmap's own axes.
        bitmapSmaller.compress(Bitmap.CompressFormat.JPEG, 100, stream)

        return PictureImage(stream.toByteArray(), area.width, area.height, picture.rotation)
    }
}
