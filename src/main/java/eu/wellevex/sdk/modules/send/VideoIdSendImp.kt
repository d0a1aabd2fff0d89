/*
 * Sends video-identification traffic over a STOMP client: control objects go as Gson JSON, and
 * camera frames and stream chunks go as binary SEND messages. Every send routes failures into the
 * rxError callback, which is assigned only when error() is subscribed. error() therefore must be
 * subscribed before any send can fail. onDestroy disconnects the client when the lifecycle ends.
 */
package eu.wellevex.sdk.modules.send

import com.google.gson.Gson

import eu.wellevex.sdk.domain.module.lifecycle.ILifecycleManager
import eu.wellevex.sdk.domain.module.lifecycle.Lifecycle
import eu.wellevex.sdk.domain.module.videoid.IVideoIdSend
import eu.wellevex.stomp.StompClient
import eu.wellevex.stomp.dto.StompHeader
import eu.wellevex.stomp.dto.StompMessage

import io.reactivex.Completable
import io.reactivex.Single

class VideoIdSendImp(
    private val client: StompClient,
    private val gson: Gson,
    private val isDebugMode: Boolean,
    lifecycleManager: ILifecycleManager
) : Lifecycle(lifecycleManager), IVideoIdSend {

    /**
     * Holds the emitter hook from the most recent error() subscription; each new subscription
     * replaces it.
     */
    private lateinit var rxError: () -> Unit

    override fun sendControl(data: Any): Completable =
        client.send("/videoid.control", gson.toJson(data))
            .doOnError { rxError() }
            .doOnComplete {
                // The payload is serialized a second time just for the debug log line.
                if (isDebugMode) println(">>> Send to /videoid.control: ${gson.toJson(data)}")
            }

    /**
     * The index header tells the receiver the frame's sequence number, and the body is the raw
     * bytes.
     */
    override fun sendFrameCapture(data: ByteArray, index: Int): Completable =
        client.sendBinary(
            StompMessage(
                "SEND", listOf(
                    StompHeader("destination", "/media.frame"),
                    StompHeader("content-type", "application/octet-stream"),
                    StompHeader("index", index.toString())
                ),
                data
            )
        ).doOnError { rxError() }

    /**
     * Like frame capture, but sent to the stream destination with an extra lastStream header that
     * carries lastFrame.
     */
    override fun sendStreaming(data: ByteArray, index: Int, lastFrame: Boolean): Completable =
        client.sendBinary(
            StompMessage(
                "SEND", listOf(
                    StompHeader("destination", "/media.stream"),
                    StompHeader("content-type", "application/octet-stream"),
                    StompHeader("index", index.toString()),
                    StompHeader("lastStream", lastFrame.toString())
                ),
                data
            )
        ).doOnError { rxError() }

    /**
     * The Single succeeds with "Connection.Lost" on the first failed send; later failures call
     * onSuccess on an emitter that has already finished.
     */
    override fun error(): Single<String> = Single.create { rxError = { it.onSuccess("Connection.Lost") } }

    override fun onDestroy() {
        // Disconnects only while a connection is open.
        if (client.isConnected()) client.disconnect()
    }
}
