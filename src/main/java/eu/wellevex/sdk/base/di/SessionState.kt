/*
 * Process-wide state that the session's Koin definitions and the screens share through plain
 * top-level vars: orientation, handshake values, streaming protocol, a lost-connection
 * notification and the debug image taps. A value written by one session stays in place until
 * something overwrites it, so each reader must run after its writer. ScanFrameCallback resolves
 * the session's video size once and defers only the width read.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.model.Protocol
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMediaError
import eu.wellevex.sdk.domain.module.IVideoSize
import eu.wellevex.sdk.domain.module.debug.FrameCaptureListener
import eu.wellevex.sdk.domain.module.debug.PictureImageListener
import eu.wellevex.sdk.domain.module.debug.PreviewImageListener
import eu.wellevex.sdk.videoid.VideoIdImp
import org.koin.core.scope.Scope

/**
 * True while the video screen runs in portrait. The camera config definition sets it from the
 * configuration when a session builds its camera config.
 */
internal var portraitMode = true

/**
 * WebSocket handshake headers and sticky-session query, handed on by RepositoryImp from the
 * client-terms response. Each session's repository clears them before its client terms run.
 */
internal var headers: Map<String, String>? = null
internal var stickySessions: String? = null

/**
 * Streaming protocol of the client terms. It chooses the protocol manager and the event
 * deserializer, so it is read when the session builds them, after the client terms.
 */
internal var streamingProtocol = Protocol.Adhoc

/**
 * Null until a notification is stored here, after which it holds the last one stored for the rest
 * of the process.
 */
internal var connectionLostNotification: NotificationMediaError? = null

/**
 * Debug image taps. They do nothing until the QDebugAdHocStreaming definition points them at the
 * screen, and they are only called in debug mode.
 */
internal var previewImageListener: PreviewImageListener = NoDebugImages
internal var frameCaptureListener: FrameCaptureListener = NoDebugImages
internal var pictureImageListener: PictureImageListener = NoDebugImages

/**
 * Default target of all three taps, so callers invoke them without null checks and the data is
 * dropped.
 */
private object NoDebugImages : PreviewImageListener, FrameCaptureListener, PictureImageListener {
  override fun onPreviewImage(imageRgba: ByteArray, width: Int, height: Int) {}
  override fun onFrameCapture(jpegImage: ByteArray) {}
  override fun onPictureImage(image: String) {}
}

/**
 * Width of the space the server's scan areas are given in: the width of the streamed video, read
 * on each call because the camera config is chosen later than the scanner is built.
 */
internal fun Scope.ScanFrameCallback(): () -> Int {
  // The session scope and its IVideoSize are resolved when the callback is built, so the session
  // scope must already exist at that point.
  val videoSize = getScope(VideoIdImp.VIDEOID_SESSION).get<IVideoSize>()
  // Only this read is deferred, so each call returns the width of the camera config chosen by
  // then.
  return { videoSize.getRealWidth() }
}
