/*
 * Reply models: a Request identifies the event, and ControlSuccess, ControlError and ErrorBody
 * mirror the fields of the reply JSON.
 */
package eu.wellevex.sdk.videoid.control.communication.model

/**
 * A server control event to answer: its id and the epoch ms at which it arrived.
 */
data class Request(val id: Int, val time: Long)

data class ControlSuccess(val id: Int, val time: Long, val success: Boolean, val data: Any)

data class ControlError(val id: Int, val time: Long, val success: Boolean, val error: ErrorBody, val data: Any)

data class ErrorBody(val code: String, val message: String)
