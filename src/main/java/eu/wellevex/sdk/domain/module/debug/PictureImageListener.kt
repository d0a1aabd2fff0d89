/*
 * Debug callback for each picture image, as a string.
 */
package eu.wellevex.sdk.domain.module.debug

interface PictureImageListener {
    /**
     * image is the Base64 JPEG sent to the server.
     */
    fun onPictureImage(image: String)
}
