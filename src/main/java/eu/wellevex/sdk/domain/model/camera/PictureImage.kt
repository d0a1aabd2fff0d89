package eu.wellevex.sdk.domain.model.camera

/**
 * A JPEG still; rotation is in degrees.
 */
class PictureImage(val data: ByteArray, val width: Int, val height: Int, val rotation: Int)
