/*
 * Declares the stream-based contract that a video identification session offers to the layer
 * driving its screen. Apart from init, reset and the two acknowledgement senders, every method
 * returns an RxJava stream, and a subscriber observes it for notification payloads, regions,
 * sizes, phases and highlights. The Observable members can emit many times over a session. The
 * three Single members, completed, videoIdFailed and videoIdError, emit one value or an error and
 * then finish. Data goes from the implementation to subscribers through these streams, and only
 * the two acknowledgement methods carry data the other way.
 */
package eu.wellevex.sdk.domain.module.videoid

import eu.wellevex.sdk.domain.model.Phase
import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.Size
import eu.wellevex.sdk.domain.model.videoid.HighLight
import eu.wellevex.sdk.domain.model.videoid.event.Level
import eu.wellevex.sdk.domain.model.videoid.event.VideoIdFailed
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotificationDocument
import eu.wellevex.sdk.domain.model.videoid.event.notification.HologramNotificationMedia
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationDocumentSelection
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationErrorFeedbackMedia
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationList
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMedia
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMediaWarning
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationNFCSettings
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationOtpCaptcha
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPermissionEvent
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPhoneRequest
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationReadNFC
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationText
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationTextCaptcha
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationWellDone

import io.reactivex.Observable
import io.reactivex.Single

interface IVideoId {

    fun init()

    fun showNotificationMedia(): Observable<NotificationMedia>

    fun showNotificationModal(): Observable<NotificationMedia>

    fun showDocumentSelection(): Observable<NotificationDocumentSelection>

    fun showNotificationReadNFC(): Observable<NotificationReadNFC>

    fun hideWellDone(): Observable<Unit>

    /**
     * Being a Single, it delivers at most one String per subscription and then terminates.
     */
    fun completed(): Single<String>

    /**
     * Like completed it emits once, but its payload is a VideoIdFailed object instead of a String.
     */
    fun videoIdFailed(): Single<VideoIdFailed>

    fun videoIdError(): Single<String>

    /**
     * Emits Rectangle regions, while setRoiHighLight emits Level values on a separate stream, so
     * the two can arrive independently.
     */
    fun showRoi(): Observable<Rectangle>

    fun setRoiHighLight(): Observable<Level>

    /**
     * Emits Boolean values, so a subscriber receives both true and false states, not a one-way
     * signal.
     */
    fun surfaceBlack(): Observable<Boolean>

    fun showText(): Observable<NotificationText>

    fun hideText(): Observable<Unit>

    fun showTextCaptcha(): Observable<NotificationTextCaptcha>

    /**
     * Typed as Any, so subscribers cannot rely on the type of the emitted value and can treat each
     * emission as a bare signal.
     */
    fun hideMedia(): Observable<Any>

    fun showError(): Observable<NotificationErrorFeedbackMedia>

    fun showPhoneRequest(): Observable<NotificationPhoneRequest>

    fun showOtpCaptcha(): Observable<NotificationOtpCaptcha>

    fun showWellDone(): Observable<NotificationWellDone>

    fun updateSurfaceView(): Observable<Size>

    fun reset()

    /**
     * Emits Phase values, and phaseCompleted uses the same type, so one Phase can be matched
     * across both streams.
     */
    fun phaseStart(): Observable<Phase>

    fun phaseCompleted(): Observable<Phase>

    fun showWarning(): Observable<NotificationMediaWarning>

    fun showList(): Observable<NotificationList>

    fun integratorNotification(): Observable<String>

    fun showHologramNotification(): Observable<HologramNotificationMedia>

    /**
     * Emits callbacks instead of data, and the subscriber invokes each received function with a
     * Boolean to hand its answer back to the emitter.
     */
    fun checkPermission(): Observable<(Boolean) -> Unit>

    fun showPermissionDeniedNotification(): Observable<NotificationPermissionEvent>

    fun clearHighLights(): Observable<Unit>

    /**
     * Each emission carries a complete List of HighLight, while clearHighLights emits only Unit.
     */
    fun showHighLights(): Observable<List<HighLight>>

    fun showNotificationNFCSettings(): Observable<NotificationNFCSettings>

    /**
     * A push-style call in which the caller passes an AckNotification in rather than subscribing,
     * and AckNotificationDocument values go through sendAckNotificationDocument.
     */
    fun sendAckNotification(ackNotification: AckNotification)

    fun sendAckNotificationDocument(ackNotification: AckNotificationDocument)
}
