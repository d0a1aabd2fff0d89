/*
 * Two reply shapes for a Request: a success carries data, and an error carries a code, a message
 * and data.
 */
package eu.wellevex.sdk.videoid.control.communication

import eu.wellevex.sdk.videoid.control.communication.model.Request

/**
 * Replies to server control events on /videoid.control.
 */
interface IVideoIdControlCommunication {
    /**
     * isPriority queues the reply on the Adhoc priority sender instead of sending it at once.
     */
    fun controlSuccess(request: Request, data: Any = Any(), isPriority: Boolean = false)
    /**
     * Error replies take no priority flag.
     */
    fun controlError(request: Request, code: String, errorMsg: String, data: Any)
}
