/*
 * Three Completables a session awaits: local preview ready, waitingAgent and agentConnected.
 */
package eu.wellevex.sdk.domain.module.videoid

import io.reactivex.Completable

interface IVideoIdWebRTC {
    /**
     * Completes when the local preview can be rendered.
     */
    fun webRTCInitSurfaceView(): Completable

    fun waitingAgent(): Completable

    fun agentConnected(): Completable
}
