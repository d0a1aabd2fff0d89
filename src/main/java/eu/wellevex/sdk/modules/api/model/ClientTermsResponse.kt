/*
 * Gson model of the client terms answer, with stream and control mirroring the top-level JSON
 * keys.
 */
package eu.wellevex.sdk.modules.api.model

import eu.wellevex.sdk.domain.model.Protocol
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationEvent

/**
 * Answer to video.clientTerms: the streaming protocol (Adhoc when stream is absent) and the
 * settings for the WebSocket connection.
 */
internal data class ClientTermsResponse(val stream: Stream?, val control: Control) {

    /**
     * protocol is nullable too, so a stream object may carry no protocol.
     */
    data class Stream(val protocol: Protocol?)

    /**
     * notification is shown when the connection is lost.
     */
    data class Control(val connection: Connection, val notification: NotificationEvent?)

    /**
     * Extra query parameters, headers and cookies for the WebSocket request; each map may be
     * absent.
     */
    data class Connection(
        val querystring: Map<String, String>?,
        val headers: Map<String, String>?,
        val cookies: Map<String, String>?
    )
}
