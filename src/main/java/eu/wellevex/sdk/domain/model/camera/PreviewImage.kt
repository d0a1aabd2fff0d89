package eu.wellevex.sdk.domain.model.camera

/**
 * One NV21 preview frame.
 */
class PreviewImage(val data: ByteArray, val width: Int, val height: Int)
