/*
 * Contract that returns a front or back CameraConfig for required preview and picture widths,
 * possibly none.
 */
package eu.wellevex.sdk.domain.module.camera

import eu.wellevex.sdk.domain.model.camera.config.CameraConfig

interface IGetCameraConfig {

    fun getFrontConfig(previewWidthRequired: Int, pictureWidthRequired: Int): CameraConfig?

    fun getBackConfig(previewWidthRequired: Int, pictureWidthRequired: Int): CameraConfig?
}
