/*
 * Holds the preview and picture sizes a camera offers, as separate lists.
 */
package eu.wellevex.sdk.modules_framework.camera.check.model

import eu.wellevex.sdk.domain.model.Size

data class CameraResolutions(val previewResolution: List<Size>, val pictureResolution: List<Size>)
