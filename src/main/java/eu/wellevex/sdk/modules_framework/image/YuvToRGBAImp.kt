/*
 * Expands an NV21 frame to packed RGBA bytes. toArgb converts the frame to ARGB ints, and each int
 * is split into four bytes in R, G, B, A order.
 */
package eu.wellevex.sdk.modules_framework.image

import eu.wellevex.sdk.domain.model.camera.PreviewImage
import eu.wellevex.sdk.domain.module.videoid.IYuvToRGBA

/**
 * NV21 to R, G, B, A bytes, four per pixel, the byte order of an ARGB_8888 bitmap's buffer.
 */
class YuvToRGBAImp : IYuvToRGBA {
    override fun nV21ToRGBA(image: PreviewImage): ByteArray {
        val pixels = image.toArgb()
        val out = ByteArray(pixels.size * 4)
        pixels.forEachIndexed { i, p ->
            out[i * 4] = (p shr 16).toByte()
            out[i * 4 + 1] = (p shr 8).toByte()
            out[i * 4 + 2] = p.toByte()
            out[i * 4 + 3] = (p ushr 24).toByte()
        }
        return out
    }
}
