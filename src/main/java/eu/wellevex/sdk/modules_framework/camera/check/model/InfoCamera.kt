/*
 * Bundles what is known about one camera, including its offered preview and picture sizes.
 */
package eu.wellevex.sdk.modules_framework.camera.check.model

import eu.wellevex.sdk.domain.model.camera.CameraSide

data class InfoCamera(
    val index: Int,
    val side: CameraSide,
    val cameraResolutions: CameraResolutions,
    val orientation: Int,
    val supportAutoFocus: Boolean
)
