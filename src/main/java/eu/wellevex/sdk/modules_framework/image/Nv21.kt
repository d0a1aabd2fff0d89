/*
 * Index arithmetic over NV21 buffers, used to turn frames by quarter turns and convert them to
 * ARGB; H264EncoderImp relies on the same chromaIndex layout.
 */
package eu.wellevex.sdk.modules_framework.image

import eu.wellevex.sdk.domain.model.camera.PreviewImage

/**
 * NV21 layout: a width x height Y plane, then interleaved V,U pairs for each 2x2 block. Odd sizes
 * round the chroma plane up.
 */
internal fun nv21Size(width: Int, height: Int) = width * height + chromaStride(width) * ((height + 1) / 2)

/**
 * Rounds odd widths up to whole V,U pairs: width 5 gives 6, so a 5x3 frame needs 15 + 6 * 2 = 27
 * bytes, and pixel (3, 2) has its V at 15 + 6 + 2 = 23.
 */
internal fun chromaStride(width: Int) = (width + 1) / 2 * 2

/**
 * Index of the V byte of pixel (x, y); the U byte follows it.
 */
internal fun chromaIndex(width: Int, height: Int, x: Int, y: Int) = width * height + (y / 2) * chromaStride(width) + (x / 2) * 2

/**
 * Turns the frame clockwise by degrees (0, 90, 180 or 270).
 */
internal fun PreviewImage.rotate(degrees: Int): PreviewImage {
    // Normalises negative or oversized angles: -90 gives 3 turns and 450 gives 1; other angles
    // drop their remainder after the division by 90.
    val turns = ((degrees % 360 + 360) % 360) / 90
    if (turns == 0) return this
    // One or three quarter turns swap width and height.
    val outWidth = if (turns == 2) width else height
    val outHeight = if (turns == 2) height else width
    val out = ByteArray(nv21Size(outWidth, outHeight))
    for (y in 0 until outHeight) for (x in 0 until outWidth) {
        // (x, y) of the output comes from (sx, sy) of the source.
        val sx = when (turns) { 1 -> y; 2 -> width - 1 - x; else -> width - 1 - y }
        val sy = when (turns) { 1 -> height - 1 - x; 2 -> height - 1 - y; else -> x }
        out[y * outWidth + x] = data[sy * width + sx]
        // Chroma is copied once per output 2x2 block, from the block that holds the matching
        // source pixel.
        if (x % 2 == 0 && y % 2 == 0) {
            val from = chromaIndex(width, height, sx, sy)
            val to = chromaIndex(outWidth, outHeight, x, y)
            out[to] = data[from]
            out[to + 1] = data[from + 1]
        }
    }
    return PreviewImage(out, outWidth, outHeight)
}

/**
 * BT.601 conversion to packed ARGB pixels.
 */
internal fun PreviewImage.toArgb(): IntArray = IntArray(width * height) { i ->
    val x = i % width
    val y = i / width
    val c = chromaIndex(width, height, x, y)
    // Fixed point scaled by 1024: luma below 16 clamps to 0, and shr 10 removes the scale.
    val luma = maxOf(0, (data[i].toInt() and 0xff) - 16) * 1192
    val v = (data[c].toInt() and 0xff) - 128
    val u = (data[c + 1].toInt() and 0xff) - 128
    // 262143 is 256 * 1024 - 1, so each channel lands in 0..255; Y 235 with neutral chroma gives
    // 219 * 1192 >> 10 = 254.
    val r = (luma + 1634 * v).coerceIn(0, 262143) shr 10
    val g = (luma - 833 * v - 400 * u).coerceIn(0, 262143) shr 10
    val b = (luma + 2066 * u).coerceIn(0, 262143) shr 10
    (0xff shl 24) or (r shl 16) or (g shl 8) or b
}
