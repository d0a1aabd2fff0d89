/*
 * Converts an NV21 preview frame to RGBA bytes.
 */
package eu.wellevex.sdk.domain.module.videoid

import eu.wellevex.sdk.domain.model.camera.PreviewImage

interface IYuvToRGBA {
    fun nV21ToRGBA(image: PreviewImage): ByteArray
}
