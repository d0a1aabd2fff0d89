/*
 * Resamples an NV21 preview frame to a new size by nearest neighbour. For each output pixel it
 * picks the floor-mapped source pixel, copies its luma, and copies the interleaved chroma pair
 * once per 2x2 block.
 */
package eu.wellevex.sdk.modules_framework.image

import eu.wellevex.sdk.domain.model.camera.PreviewImage
import eu.wellevex.sdk.domain.module.videoid.IYuvScale

/**
 * Nearest-neighbour NV21 resampling.
 */
class YuvScaleImp : IYuvScale {
    override fun nV21Scale(image: PreviewImage, width: Int, height: Int): PreviewImage {
        // A frame that already has the target size is returned as the same object, not as a copy.
        if (image.width == width && image.height == height) return image
        val out = ByteArray(nv21Size(width, height))
        for (y in 0 until height) {
            // Integer division floors the position: scaling 480 rows to 240, output row 1 reads
            // source row 2.
            val sy = y * image.height / height
            for (x in 0 until width) {
                val sx = x * image.width / width
                out[y * width + x] = image.data[sy * image.width + sx]
                // A 2x2 block of pixels shares one chroma pair, so only even x and y write chroma,
                // and both bytes of the pair are copied.
                if (x % 2 == 0 && y % 2 == 0) {
                    val from = chromaIndex(image.width, image.height, sx, sy)
                    val to = chromaIndex(width, height, x, y)
                    out[to] = image.data[from]
                    out[to + 1] = image.data[from + 1]
                }
            }
        }
        return PreviewImage(out, width, height)
    }
}
