/*
 * Debug callback for preview frames already converted to RGBA.
 */
package eu.wellevex.sdk.domain.module.debug

interface PreviewImageListener {
    /**
     * imageRgba holds width * height * 4 bytes.
     */
    fun onPreviewImage(imageRgba: ByteArray, width: Int, height: Int)
}
