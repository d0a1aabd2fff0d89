/*
 * Camera source with two reads and a frame-rate setting: CameraImp throws from previewImage until
 * a frame arrives, and its setFps changes nothing when no supported range holds the rate.
 */
package eu.wellevex.sdk.domain.module.image

import eu.wellevex.sdk.domain.model.camera.PictureImage
import eu.wellevex.sdk.domain.model.camera.PreviewImage

import io.reactivex.Single

/**
 * The session camera.
 */
interface IImageSource {
    /**
     * A JPEG still at least width pixels wide.
     */
    fun takeScanImage(width: Int): Single<PictureImage>

    /**
     * The latest NV21 preview frame.
     */
    fun previewImage(): PreviewImage

    fun setFps(fps: Int)
}
