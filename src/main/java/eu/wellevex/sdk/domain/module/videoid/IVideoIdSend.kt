/*
 * Contract for sending control objects and indexed byte frames as Completables, plus a one-shot
 * error String.
 */
package eu.wellevex.sdk.domain.module.videoid

import io.reactivex.Completable
import io.reactivex.Single

interface IVideoIdSend {

    fun sendControl(data: Any): Completable

    fun sendStreaming(data: ByteArray, index: Int, lastFrame: Boolean): Completable

    fun sendFrameCapture(data: ByteArray, index: Int): Completable

    fun error(): Single<String>
}
