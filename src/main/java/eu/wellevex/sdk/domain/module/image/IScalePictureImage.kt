/*
 * Turns one picture into a resized, re-encoded copy at a given JPEG quality.
 */
package eu.wellevex.sdk.domain.module.image

import eu.wellevex.sdk.domain.model.camera.PictureImage

interface IScalePictureImage {
    /**
     * Resizes to width, keeping the aspect ratio, and re-encodes the JPEG at quality.
     */
    fun scale(image: PictureImage, width: Int, quality: Int): PictureImage
}
