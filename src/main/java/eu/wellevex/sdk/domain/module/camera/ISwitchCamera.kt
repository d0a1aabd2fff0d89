/*
 * Camera control; CameraImp drops its stored frame on both calls, so previewImage throws until a
 * new frame arrives.
 */
package eu.wellevex.sdk.domain.module.camera

import eu.wellevex.sdk.domain.model.camera.config.CameraConfig

interface ISwitchCamera {
    /**
     * Opens the camera of config, or reconfigures the open one, and starts its preview.
     */
    fun switch(config: CameraConfig)

    fun stopPreview()
}
