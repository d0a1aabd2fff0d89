/*
 * Builds the success or error reply for a Request, copying its id and arrival time into it. Error
 * replies and non-priority success replies go straight out through IVideoIdSend.sendControl, and
 * priority success replies are queued on the shared priority sender.
 */
package eu.wellevex.sdk.videoid.control.communication

import eu.wellevex.sdk.domain.module.videoid.IVideoIdSend
import eu.wellevex.sdk.videoid.control.communication.model.ControlError
import eu.wellevex.sdk.videoid.control.communication.model.ControlSuccess
import eu.wellevex.sdk.videoid.control.communication.model.ErrorBody
import eu.wellevex.sdk.videoid.control.communication.model.Request
import eu.wellevex.sdk.videoid.priority_send.IPrioritySend
import eu.wellevex.sdk.videoid.priority_send.model.ElementBase
import eu.wellevex.sdk.videoid.priority_send.model.ElementFrameScan

import io.reactivex.schedulers.Schedulers

// Reply JSON: success {"id": <event id>, "time": <request time ms>, "success": true, "data": <data>}; error {"id": <event id>, "time": <request time ms>, "success": false, "error": {"code": "<code>", "message": "<message>"}, "data": <data>}
class VideoIdControlCommunicationImp(
    private val videoIdSend: IVideoIdSend,
    private val prioritySend: IPrioritySend<ElementBase<*>>
) : IVideoIdControlCommunication {

    override fun controlSuccess(request: Request, data: Any, isPriority: Boolean) {
        val reply = ControlSuccess(request.id, request.time, true, data)
        // A queued reply becomes an ElementFrameScan with priority 0, so it leaves ahead of any
        // stream chunks and frame captures already waiting.
        if (isPriority) prioritySend.add(ElementFrameScan(reply)) else send(reply)
    }

    /**
     * Errors never use the priority queue.
     */
    override fun controlError(request: Request, code: String, errorMsg: String, data: Any) =
        send(ControlError(request.id, request.time, false, ErrorBody(code, errorMsg), data))

    // A failed send is reported by IVideoIdSend.error().
    private fun send(reply: Any) {
        // Runs on the io scheduler. Because an error handler is given, even an empty one, a
        // failure does not reach RxJava's global error handler, which crashes the app by default.
        videoIdSend.sendControl(reply).subscribeOn(Schedulers.io()).subscribe({}, {})
    }
}
