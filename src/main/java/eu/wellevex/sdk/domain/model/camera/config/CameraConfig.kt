/*
 * Describes one camera setup: id, side, preview and picture sizes, and orientation.
 */
package eu.wellevex.sdk.domain.model.camera.config

import eu.wellevex.sdk.domain.model.Size
import eu.wellevex.sdk.domain.model.camera.CameraSide

data class CameraConfig(
    val cameraId: Int,
    val sideCamera: CameraSide,
    val previewResolution: Size,
    val pictureResolution: Size,
    val orientation: Int
) {
    /**
     * Orientation is left out, so two configs that differ only in orientation print the same.
     */
    override fun toString(): String =
        "Camera($cameraId): Preview($previewResolution)-Picture($pictureResolution), $sideCamera"
}
