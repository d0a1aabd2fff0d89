/*
 * Exposes a single event, as a Completable that callers subscribe to and wait on.
 */
package eu.wellevex.sdk.domain.module

import io.reactivex.Completable

interface IConferenceId {
    /**
     * Completes when the agent joins the WebRTC conference.
     */
    fun webRTCAgentConnected(): Completable
}
