/*
 * Cuts a rectangle out of a picture and returns it as a new PictureImage.
 */
package eu.wellevex.sdk.domain.module.image

import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.camera.PictureImage

interface IExtractPictureImageArea {
    fun extract(picture: PictureImage, area: Rectangle): PictureImage
}
