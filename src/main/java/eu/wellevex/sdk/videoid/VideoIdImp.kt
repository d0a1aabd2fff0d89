/*
 * Connects a STOMP video-identification session to the app's UI and media layers. A connection
 * listener set up in the constructor handles connection changes. subscribe() turns each message on
 * the user control topic into a VideoIdEvent and sends it, by name, to the protocol manager, the
 * control layer, or one of many callback fields. Each callback field is filled only when a
 * consumer subscribes to the matching Observable or Single getter, so those subscriptions must
 * exist before an event that uses them arrives. The latest event that asks for an ack is kept in
 * request, and controlSuccess replies and the ack methods answer it. A failure is remembered and
 * shown only when the server later disconnects.
 */
package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.domain.model.Phase
import eu.wellevex.sdk.domain.model.Protocol
import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.Size
import eu.wellevex.sdk.domain.model.camera.CameraSide
import eu.wellevex.sdk.domain.model.videoid.HighLight
import eu.wellevex.sdk.domain.model.videoid.event.Level
import eu.wellevex.sdk.domain.model.videoid.event.VideoIdFailed
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotificationDocument
import eu.wellevex.sdk.domain.model.videoid.event.notification.HologramNotificationMedia
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationDocumentSelection
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationErrorFeedbackMedia
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationFeedbackMedia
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
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.Notification
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationEvent
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationType
import eu.wellevex.sdk.domain.module.IAudioManager
import eu.wellevex.sdk.domain.module.IBackMessages
import eu.wellevex.sdk.domain.module.IVideoSize
import eu.wellevex.sdk.domain.module.lifecycle.ILifecycleManager
import eu.wellevex.sdk.domain.module.lifecycle.Lifecycle
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import eu.wellevex.sdk.videoid.control.IVideoIdControl
import eu.wellevex.sdk.videoid.control.communication.IVideoIdControlCommunication
import eu.wellevex.sdk.videoid.control.communication.model.Request
import eu.wellevex.sdk.videoid.control.model.CameraSwitch
import eu.wellevex.sdk.videoid.control.model.CameraSwitchSide
import eu.wellevex.sdk.videoid.control.model.Flash
import eu.wellevex.sdk.videoid.control.model.emrtd.BACKey
import eu.wellevex.sdk.videoid.control.model.scan.ScanFrameRequest
import eu.wellevex.sdk.videoid.di.QOtpMsg
import eu.wellevex.sdk.videoid.model.AdHocConfig
import eu.wellevex.sdk.videoid.model.HighLights
import eu.wellevex.sdk.videoid.model.MediaTurnOff
import eu.wellevex.sdk.videoid.model.MediaTurnOn
import eu.wellevex.sdk.videoid.model.NFCRead
import eu.wellevex.sdk.videoid.model.RoiHighlight
import eu.wellevex.sdk.videoid.model.RoiShow
import eu.wellevex.sdk.videoid.model.ServerTerms
import eu.wellevex.sdk.videoid.model.StreamStart
import eu.wellevex.sdk.videoid.model.VideoIdCompleted
import eu.wellevex.sdk.videoid.model.VideoIdError
import eu.wellevex.sdk.videoid.model.VideoIdEvent
import eu.wellevex.sdk.videoid.model.compose.Action
import eu.wellevex.sdk.videoid.model.compose.Actions
import eu.wellevex.sdk.videoid.model.compose.ClassPhase
import eu.wellevex.sdk.videoid.model.compose.InternalPhase
import eu.wellevex.sdk.videoid.model.mapper.HighLightsMapper
import eu.wellevex.sdk.videoid.model.mapper.RoiMapper
import eu.wellevex.sdk.videoid.model.mapper.VideoIdEventMapper
import eu.wellevex.sdk.videoid.util.CrudNotificationConvertUtil
import eu.wellevex.stomp.StompClient
import eu.wellevex.stomp.dto.StompHeader
import eu.wellevex.stomp.dto.StompLifecycleEvent

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

/**
 * headers go out on every connect and are copied, never changed, when reconnecting. waitingObject
 * becomes a channel listener on the first OPENED event. protocol picks the ad hoc or WebRTC branch
 * in Stream.Start and decides the flag passed for ScanFrame.Requested. saveAttempt receives the
 * attempt number carried by Server.Terms.
 */
class VideoIdImp(
    private val backMessages: IBackMessages,
    private val audioManager: IAudioManager,
    internal val videoIdControl: IVideoIdControl,
    private val videoIdControlCommunication: IVideoIdControlCommunication,
    internal val videoSize: IVideoSize,
    private val client: StompClient,
    private val headers: List<StompHeader>,
    private val videoIdEventMapper: VideoIdEventMapper,
    private val waitingObject: Any,
    private val protocol: Protocol,
    private val saveAttempt: (Int) -> Unit,
    lifecycleManager: ILifecycleManager
) : Lifecycle(lifecycleManager), IVideoId, KoinComponent {

    //Callbacks
    private lateinit var rxCompleted: (VideoIdCompleted) -> Unit
    /**
     * Set by videoIdError(). It is invoked with CONNECTION_LOST by the connection listener and the
     * control topic's error handler, and with whatever protocolManager passes to the extra
     * operations installed in init().
     */
    private lateinit var rxBusError: (String) -> Unit
    internal lateinit var rxUpdateSurfaceViewSize: (Size) -> Unit
    /**
     * Invoked with true on MediaSource.TurnOff, before the protocol manager turns media off.
     */
    internal lateinit var rxSurfaceBlack: (Boolean) -> Unit
    /**
     * Phase.Complete reports all seven internal phases here. Phase.Start also reports Captcha,
     * Hologram, NFC and FingerPrint here, not through the start callback.
     */
    private lateinit var rxIntegratorPhaseCompleted: (Phase) -> Unit
    /**
     * Only Front, Back and Face reach this callback, and only from Phase.Start.
     */
    private lateinit var rxIntegratorPhaseStart: (Phase) -> Unit
    private lateinit var rxIntegratorNotification: (String) -> Unit
    /**
     * Used only for notifications of type modal. They are converted the same way as carousel items
     * but shown through this separate channel.
     */
    internal lateinit var rxNotificationModal: (NotificationMedia) -> Unit
    /**
     * Reached from notificationMultimedia() and from carousel notifications, always after any
     * audio has finished or failed.
     */
    internal lateinit var rxNotificationMultimedia: (NotificationMedia) -> Unit
    private lateinit var rxNotificationReadNFC: (NotificationReadNFC) -> Unit
    private lateinit var rxNotificationDocumentSelection: (NotificationDocumentSelection) -> Unit
    private lateinit var rxNotificationList: (NotificationList) -> Unit
    internal lateinit var rxNotificationNFCSettings: (NotificationNFCSettings) -> Unit
    internal lateinit var rxNotificationMediaError: (NotificationErrorFeedbackMedia) -> Unit
    internal lateinit var rxNotificationMediaWarning: (NotificationMediaWarning) -> Unit
    internal lateinit var rxNotificationOtpCaptcha: (NotificationOtpCaptcha) -> Unit
    internal lateinit var rxNotificationText: (NotificationText) -> Unit
    internal lateinit var rxNotificationTextCaptcha: (NotificationTextCaptcha) -> Unit
    internal lateinit var rxNotificationPhoneRequest: (NotificationPhoneRequest) -> Unit
    internal lateinit var rxNotificationWellDone: (NotificationWellDone) -> Unit
    /**
     * Invoked by the delayed ack timer once the Action.WellDone duration has passed.
     */
    internal lateinit var rxHideNotificationWellDone: () -> Unit
    internal lateinit var rxHideNotificationText: () -> Unit
    /**
     * Invoked when the connection is lost and just before a Well Done notification is shown.
     */
    internal lateinit var rxHideNotificationMultimedia: () -> Unit
    private lateinit var rxDrawHighlight: (List<HighLight>) -> Unit
    private lateinit var rxRoiHighLights: (Level) -> Unit
    private lateinit var rxRoi: (Rectangle) -> Unit
    private lateinit var rxClearHighlight: () -> Unit
    /**
     * A hologram notification is passed here twice: once after its audio, and again when its
     * duration timer fires.
     */
    internal lateinit var rxHologramNotificationMedia: (HologramNotificationMedia) -> Unit
    private lateinit var rxShowPermissionDenied: (NotificationPermissionEvent) -> Unit
    private lateinit var rxBusVideoIdFailed: (VideoIdFailed) -> Unit
    /**
     * Set by checkPermission(). MediaSource.TurnOn calls it so that the subscriber receives the
     * current permissionGranted function.
     */
    private lateinit var rxBusCheckPermission: () -> Unit
    /**
     * Replaced on every MediaSource.TurnOn with a CameraTurnOnAction built from this instance, the
     * event and its sources. checkPermission() reads the field at call time, so the subscriber
     * always gets the newest one.
     */
    internal lateinit var permissionGranted: (Boolean) -> Unit

    /**
     * Holds the connection listener and every control-topic subscription. It is disposed in
     * onDestroy. Under CompositeDisposable rules, anything added after that is disposed at once.
     */
    private val disposable = CompositeDisposable()
    /**
     * Holds only the newest delayed ack timer. sendAckNotification() and onDestroy() cancel it if
     * it is still pending.
     */
    private var disposableSendAck: Disposable? = null

    /**
     * Keeps addChannelListener to a single registration, since OPENED can be emitted again after
     * reconnects.
     */
    private var isWaitingObjectAdded = false
    /**
     * Notification durations are treated as milliseconds when passed to sendEmptyAck.
     */
    internal val timeUnitAck = TimeUnit.MILLISECONDS
    private val crudNotificationConvertUtil = CrudNotificationConvertUtil()
    /**
     * Set by a Failed event unless its error is User.Aborted. The next SERVER_DISCONNECT reads and
     * clears it, then shows the failure instead of reporting a lost connection.
     */
    private var isVideoIdFailed = false
    /**
     * Stored on every Failed event, including User.Aborted. Reading it before any Failed event has
     * arrived throws UninitializedPropertyAccessException. This applies to
     * videoIdFailedNotification() and to buildFeedbackData(), which the error-level media branch
     * also calls.
     */
    private lateinit var videoIdFailedData: VideoIdError
    /**
     * Id and receive time of the latest event whose ack flag is set. An event without ack leaves
     * the earlier value in place, so controlSuccess calls made while handling it answer that
     * earlier request.
     */
    private lateinit var request: Request
    /**
     * Resolved lazily from the Koin scope VIDEOID_SESSION, like the two mappers below, so the
     * scope must exist by the first access.
     */
    internal val protocolManager by getKoin().getScope(VIDEOID_SESSION).inject<IProtocolManager>()
    private val highLightsMapper by getKoin().getScope(VIDEOID_SESSION).inject<HighLightsMapper>()
    private val roiMapper by getKoin().getScope(VIDEOID_SESSION).inject<RoiMapper>()
    /**
     * Read as the injection parameter the first time diMsgOtp is accessed.
     */
    private var otpMsg: String? = null
    /**
     * A lazy delegate runs its injection once. Only the template present at the first Captcha
     * Phase.Start reaches the QOtpMsg definition; later templates update otpMsg but trigger
     * nothing.
     */
    private val diMsgOtp by getKoin().getScope(VIDEOID_SESSION).inject<Unit>(QOtpMsg) { parametersOf(otpMsg) }


    /**
     * The connection listener is registered before subscribe(), so connection events are handled
     * from construction onward.
     */
    init {
        disposable.add(client.lifecycle().subscribe {
            when (it) {
                StompLifecycleEvent.OPENED -> {
                    // Registers waitingObject on the first OPENED only; later OPENED events skip
                    // it.
                    if (!isWaitingObjectAdded) {
                        client.addChannelListener(waitingObject)
                        isWaitingObjectAdded = true
                    }
                }
                // A client-side disconnect is always reported as a lost connection.
                StompLifecycleEvent.CLIENT_DISCONNECT -> rxBusError.invoke(CONNECTION_LOST)
                // A server disconnect after a recorded failure shows that failure once and clears
                // the flag. Any other server disconnect, including after User.Aborted, is reported
                // as a lost connection.
                StompLifecycleEvent.SERVER_DISCONNECT ->
                    if (isVideoIdFailed) {
                        isVideoIdFailed = false
                        videoIdFailedNotification()
                    } else rxBusError.invoke(CONNECTION_LOST)
                // The UI hides any media notification and shows the Connection.Interrupted text at
                // normal level before reconnecting.
                StompLifecycleEvent.CONNECTION_LOST -> {
                    rxHideNotificationMultimedia()
                    rxNotificationText(
                        NotificationText(
                            text = backMessages.getMessage("Connection.Interrupted"),
                            level = Level.normal
                        )
                    )
                    reconnect()
                }
                // A reconnection attempt runs the same reconnect() as a lost connection.
                StompLifecycleEvent.RECONNECTION_ATTEMPT -> reconnect()
                // A re-established connection needs no action here. Any event not listed below is
                // reported as a lost connection.
                StompLifecycleEvent.CONNECTION_REESTABLISHED -> {

                }
                else -> rxBusError.invoke(CONNECTION_LOST)
            }
        })
        // Control-topic messages are handled from construction on, even before init() connects.
        subscribe()
    }

    /**
     * VIDEOID_SESSION names the Koin scope the lazy dependencies come from. CONNECTION_LOST is the
     * message key sent through rxBusError.
     */
    companion object {
        const val VIDEOID_SESSION = "videoid.session"
        const val CONNECTION_LOST = "Connection.Lost"
    }

    /**
     * Called from the constructor, reconnect() and reset(). Each call adds another control-topic
     * subscription to disposable.
     */
    private fun subscribe() {
        // Subscribes and maps on the io scheduler, so the handlers and the UI callbacks they
        // invoke run off the main thread.
        disposable.add(client.topic("/user/videoid.control").subscribeOn(Schedulers.io()).map {
            videoIdEventMapper.map(it)
        }.subscribe({ videoIdEvent: VideoIdEvent ->
            if (videoIdEvent.ack) {
                // Only ack events replace request. Its id and receive time are what controlSuccess
                // later answers.
                request = Request(videoIdEvent.id, System.currentTimeMillis())
            }
            // Each branch casts data to the type its name implies. Names not listed fall through
            // to protocolManager.managementExtraEvent.
            when (videoIdEvent.name) {
                "Server.Terms" -> {
                    // Only stores the attempt number; Server.Terms gets no controlSuccess reply
                    // here.
                    saveAttempt.invoke((videoIdEvent.data as ServerTerms).attempt)
                }
                "MediaSource.TurnOff" -> {
                    val mediaTurnOff = videoIdEvent.data as MediaTurnOff
                    rxSurfaceBlack(true)
                    protocolManager.mediaTurnOff()
                    // The TurnOff data is echoed back with the success reply.
                    videoIdControlCommunication.controlSuccess(request, mediaTurnOff)
                }
                "Stream.Stop" -> {
                    // Stops streaming and acks with no data.
                    protocolManager.streamingStop()
                    videoIdControlCommunication.controlSuccess(request)
                }
                "Phase.Start" -> {
                    val classPhase = videoIdEvent.data as ClassPhase
                    when (classPhase.phase) {
                        InternalPhase.Front -> rxIntegratorPhaseStart(Phase.FRONT)
                        InternalPhase.Back -> rxIntegratorPhaseStart(Phase.BACK)
                        InternalPhase.Face -> rxIntegratorPhaseStart(Phase.FACE)
                        InternalPhase.Captcha -> {
                            // A Captcha phase with a template stores it in otpMsg. Touching
                            // diMsgOtp then runs the injection with that template as its
                            // parameter.
                            classPhase.params?.let { params ->
                                params.template?.let { template ->
                                    otpMsg = template
                                    diMsgOtp
                                }
                            }
                            // Captcha, Hologram, NFC and FingerPrint are reported as completed as
                            // soon as they start.
                            rxIntegratorPhaseCompleted(Phase.CAPTCHA)
                        }
                        InternalPhase.Hologram ->
                            rxIntegratorPhaseCompleted(Phase.HOLOGRAM)
                        InternalPhase.NFC ->
                            rxIntegratorPhaseCompleted(Phase.NFC)
                        InternalPhase.FingerPrint ->
                            rxIntegratorPhaseCompleted(Phase.FINGERPRINT)
                        else -> {
                        }
                    }
                    // Every Phase.Start is acked, including phases the when ignores.
                    videoIdControlCommunication.controlSuccess(request)
                }
                "Flash.On" -> {
                    // The flash is handled by the control layer with the event id. No
                    // controlSuccess is sent from this branch.
                    videoIdControl.flashOn(videoIdEvent.id, videoIdEvent.data as Flash)
                }
                "Flash.Off" -> {
                    videoIdControl.flashOff(videoIdEvent.id)
                }
                "Stream.Start" -> {
                    // The three values are set per branch. The WebRTC branch never sets bitrate,
                    // since only the ad hoc config reads it.
                    val frameWidth: Int
                    val frameRate: Int
                    val bitrate: Int
                    val streamStart = videoIdEvent.data as StreamStart
                    if (protocol == Protocol.Adhoc) {
                        // The ad hoc protocol requires tracks to be present. The !! throws if they
                        // are null.
                        val tracks = streamStart.params.tracks!!
                        val idVideo: Int
                        val idAudio: Int
                        // With one track, its id serves as both video and audio. The camera source
                        // is the first source whose key contains "camera", ignoring case. For
                        // example, keys "mic" and "Camera0" select Camera0.
                        if (tracks.size == 1) {
                            idVideo = tracks[0]!!.id
                            idAudio = tracks[0]!!.id
                            val cameraSource = tracks[0]!!.sources.toList()
                                .first { it.first.contains("camera", true) }.second
                            frameWidth = cameraSource.width
                            frameRate = cameraSource.fps
                            bitrate = cameraSource.bitrate
                        } else {
                            // With several tracks, video comes from the first track whose
                            // mediatype contains "video", and its first source is used whatever
                            // its key. Audio comes from the first "audio" track. A missing one
                            // throws NoSuchElementException.
                            val videoTrack =
                                tracks.first { it!!.mediatype.contains("video", true) }!!
                            idVideo = videoTrack.id
                            val cameraSource = videoTrack.sources.toList()[0].second
                            frameWidth = cameraSource.width
                            frameRate = cameraSource.fps
                            bitrate = cameraSource.bitrate
                            idAudio = tracks.first { it!!.mediatype.contains("audio", true) }!!.id
                        }
                        // The stream's interval becomes the period, alongside both track ids and
                        // the chosen bitrate.
                        val adHocConfig = AdHocConfig(
                            trackVideo = idVideo,
                            trackAudio = idAudio,
                            period = streamStart.params.interval.toLong(),
                            bitrate = bitrate
                        )
                        // Sent as an internal event with id 0, time 0 and no ack, so it is never
                        // answered to the server.
                        protocolManager.managementExtraEvent(
                            VideoIdEvent(0, "AdHoc.Config", 0L, false, adHocConfig)
                        )
                    } else {
                        // WebRTC needs the ice servers to be present; they are passed on as an
                        // internal event.
                        val iceServer = streamStart.params.iceServers!!
                        protocolManager.managementExtraEvent(
                            VideoIdEvent(0, "WebRTC.IceServers", 0L, false, iceServer)
                        )
                        // WebRTC always streams at a fixed 320 width and 15 fps, whatever the
                        // server sent.
                        frameWidth = 320
                        frameRate = 15
                    }
                    // Streaming starts before the success reply, which echoes the StreamStart
                    // data.
                    protocolManager.streamingStart(frameWidth, frameRate)
                    videoIdControlCommunication.controlSuccess(request, streamStart)
                }
                "Camera.Switch" -> {
                    val cameraSwitch = videoIdEvent.data as CameraSwitch
                    // The control layer and the protocol manager both learn about the switch. The
                    // when covers the two CameraSwitchSide values only.
                    videoIdControl.switchCamera(videoIdEvent.id, cameraSwitch)
                    protocolManager.switchCamera(
                        when (CameraSwitchSide.valueFor(cameraSwitch.to)) {
                            CameraSwitchSide.FRONT_CAMERA -> CameraSide.FRONT
                            CameraSwitchSide.BACK_CAMERA -> CameraSide.BACK
                        }
                    )
                }
                "MediaSource.TurnOn" -> {
                    val sources = (videoIdEvent.data as MediaTurnOn).sources
                    // No ack is sent here. The new action is handed to the checkPermission()
                    // subscriber, which gets the permission result back to it.
                    permissionGranted = CameraTurnOnAction(this, videoIdEvent, sources)
                    rxBusCheckPermission.invoke()
                }
                "NFC.Read" -> {
                    val nfcRead = videoIdEvent.data as NFCRead
                    val bac = nfcRead.reading.params.accessControl.bac
                    // The BAC key is built from the document number, date of birth and expiry date
                    // sent by the server.
                    val bacKey = BACKey(bac.documentNumber, bac.dateOfBirth, bac.dateOfExpiry)
                    // The read prompt is shown before reading starts. The read runs with the
                    // server's tags and timeout under the event id.
                    rxNotificationReadNFC(crudNotificationConvertUtil.toReadNFC(nfcRead.notification))
                    videoIdControl.nfcRead(
                        videoIdEvent.id,
                        bacKey,
                        nfcRead.reading.params.tags,
                        nfcRead.reading.timeout
                    )
                }
                "Notification.Show" -> {
                    val notification =
                        (videoIdEvent.data as Notification).notification
                    // The integrator receives every notification name before any UI handling.
                    rxIntegratorNotification(notification.name)
                    // Specific names are matched first. Everything else is routed by notification
                    // type and, for media, by level.
                    when (notification.name) {
                        "NFCReader.Disabled" -> {
                            val item = crudNotificationConvertUtil.toNFCSetting(notification)
                            // Shown after its audio, like most branches that go through
                            // tryReproduceAudio.
                            tryReproduceAudio(item.audio) { rxNotificationNFCSettings(item) }
                        }
                        "HologramBack.Intro",
                        "HologramBack.Help",
                        "HologramFront.Intro",
                        "HologramFront.Help" -> {
                            val hologramMedia =
                                crudNotificationConvertUtil.toHologramMedia(notification)
                            tryReproduceAudio(hologramMedia.audio) {
                                rxHologramNotificationMedia(hologramMedia)
                                // The hologram is shown again after its duration. The server is
                                // acked then only if this event asked for an ack.
                                sendEmptyAck(
                                    hologramMedia.duration.toLong(),
                                    timeUnitAck,
                                    videoIdEvent.ack
                                ) { rxHologramNotificationMedia(hologramMedia) }
                            }
                        }
                        "Process.Requirements" -> {
                            rxNotificationList(crudNotificationConvertUtil.toList(notification))
                        }
                        "Phone.Request" -> {
                            val phoneRequest =
                                crudNotificationConvertUtil.toPhoneRequest(notification)
                            tryReproduceAudio(phoneRequest.audio) {
                                rxNotificationPhoneRequest(phoneRequest)
                            }
                        }
                        "AudioCaptcha.Verification" -> {
                            // Audio captcha uses the generic multimedia notification, not the
                            // captcha channel.
                            notificationMultimedia(notification)
                        }
                        "Action.WellDone" -> {
                            val wellDone = crudNotificationConvertUtil.toWellDone(notification)
                            tryReproduceAudio(wellDone.audio) {
                                // Any media notification is hidden first. The Well Done view is
                                // then hidden after its duration, when the optional ack goes out.
                                rxHideNotificationMultimedia()
                                rxNotificationWellDone(wellDone)
                                sendEmptyAck(
                                    wellDone.duration.toLong(),
                                    timeUnitAck,
                                    videoIdEvent.ack
                                ) { rxHideNotificationWellDone() }
                            }
                        }
                        "Document.Selection" -> {
                            // countrySelector must not be null. A non-empty selector opens
                            // document selection; an empty one falls back to a plain multimedia
                            // notification.
                            if (notification.data.texts.countrySelector!!.isNotEmpty()) {
                                val item = crudNotificationConvertUtil.toDocumentSelection(notification)
                                rxNotificationDocumentSelection(item)
                            } else {
                                notificationMultimedia(notification)
                            }
                        }
                        else -> when (notification.type) {
                            NotificationType.text -> {
                                val item = crudNotificationConvertUtil.toText(notification)
                                // Plain text notifications with names not handled above land here.
                                tryReproduceAudio(item.audio) { rxNotificationText(item) }
                            }
                            NotificationType.media ->
                                when (notification.level) {
                                    Level.normal -> notificationMultimedia(notification)
                                    Level.warning -> {
                                        val item = crudNotificationConvertUtil.toMediaWarning(
                                            crud = notification
                                        )
                                        tryReproduceAudio(item.audio) {
                                            rxNotificationMediaWarning(item)
                                        }
                                    }
                                    Level.error -> {
                                        // The error view is built from the last stored failure,
                                        // not from this notification, so a Failed event must have
                                        // arrived first.
                                        val itemFeedback = buildFeedbackData()
                                        tryReproduceAudio(itemFeedback.mediaError.audio) {
                                            rxNotificationMediaError(itemFeedback)
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            NotificationType.carousel -> {
                                val item = crudNotificationConvertUtil.toMultimedia(notification)
                                tryReproduceAudio(item.audio) { rxNotificationMultimedia(item) }
                            }
                            NotificationType.modal -> {
                                val item = crudNotificationConvertUtil.toMultimedia(notification)
                                tryReproduceAudio(item.audio) { rxNotificationModal(item) }
                            }
                            // Only Otp.Verification and TextCaptcha.Verification are shown; any
                            // other captcha name is ignored.
                            NotificationType.captcha ->
                                when (notification.name) {
                                    "Otp.Verification" -> {
                                        val item = crudNotificationConvertUtil.toOtpCaptcha(notification)
                                        tryReproduceAudio(item.audio) { rxNotificationOtpCaptcha(item) }
                                    }
                                    "TextCaptcha.Verification" -> {
                                        val item = crudNotificationConvertUtil.toTextCaptcha(notification)
                                        tryReproduceAudio(item.audio) { rxNotificationTextCaptcha(item) }
                                    }
                                }
                            // List notifications with any name other than Process.Requirements
                            // land here.
                            NotificationType.list -> {
                                rxNotificationList(crudNotificationConvertUtil.toList(notification))
                            }
                            else -> {
                            }
                        }
                    }
                }
                "Roi.Show" -> {
                    val show = videoIdEvent.data as RoiShow
                    // Server coordinates are turned into a Rectangle by roiMapper before being
                    // drawn.
                    rxRoi(roiMapper.map(show.rectangle.coordinates))
                }
                "Roi.Clear" -> {
                    // A zero rectangle is how the UI is told to clear the region of interest.
                    rxRoi(Rectangle(0, 0, 0, 0))
                }
                "Roi.Highlight" -> {
                    val highlight = videoIdEvent.data as RoiHighlight
                    // Only the level is forwarded; the UI decides how to draw it.
                    rxRoiHighLights(highlight.level)
                }
                "SmileID.Scanned" -> {
                }
                "Face.Scanned" -> {
                }
                "DocumentSide.Scanned" -> {
                }
                "Phase.Complete" -> {
                    val classPhase = videoIdEvent.data as ClassPhase
                    // Unlike Phase.Start, every internal phase is reported as completed here.
                    when (classPhase.phase) {
                        InternalPhase.Front -> rxIntegratorPhaseCompleted(Phase.FRONT)
                        InternalPhase.Back -> rxIntegratorPhaseCompleted(Phase.BACK)
                        InternalPhase.Face -> rxIntegratorPhaseCompleted(Phase.FACE)
                        InternalPhase.Captcha -> rxIntegratorPhaseCompleted(Phase.CAPTCHA)
                        InternalPhase.Hologram -> rxIntegratorPhaseCompleted(Phase.HOLOGRAM)
                        InternalPhase.NFC -> rxIntegratorPhaseCompleted(Phase.NFC)
                        InternalPhase.FingerPrint -> rxIntegratorPhaseCompleted(Phase.FINGERPRINT)
                        else -> {
                        }
                    }
                    // Each Phase.Complete is answered with a Continue action.
                    videoIdControlCommunication.controlSuccess(request, Action(Actions.Continue))
                }
                "Highlight.Show" -> {
                    val highLights = videoIdEvent.data as HighLights
                    // Server highlight data is mapped to HighLight items before drawing.
                    rxDrawHighlight(highLightsMapper.map(highLights.highlights))
                }
                "Highlight.Clear" -> {
                    rxClearHighlight()
                }
                "ScanFrame.Requested" -> {
                    val scanFrameRequest = videoIdEvent.data as ScanFrameRequest
                    // The last argument tells the control layer whether the session uses the ad
                    // hoc protocol.
                    videoIdControl.scanFrame(
                        videoIdEvent.id,
                        scanFrameRequest,
                        protocol == Protocol.Adhoc
                    )
                }
                "VideoScan.Completed",
                "CertID.Completed",
                "VideoID.Completed",
                "SmileID.Completed" -> {
                    val completed = videoIdEvent.data as VideoIdCompleted
                    // All four completion names emit through completed(). Only the first reaches
                    // the Single's subscriber.
                    rxCompleted(completed)
                }
                "VideoScan.Failed",
                "SmileID.Failed",
                "CertID.Failed",
                "VideoID.Failed" -> {
                    val videoIdError = videoIdEvent.data as VideoIdError
                    // The failure is stored but not shown yet. It is shown on the following server
                    // disconnect.
                    videoIdFailedData = videoIdError
                    if (videoIdError.error.error != "User.Aborted") {
                        isVideoIdFailed = true
                    }
                }
                else -> protocolManager.managementExtraEvent(videoIdEvent)
            }
        }, {
            // Also reached when a handler above throws, because RxJava's lambda observer routes
            // handler exceptions to onError and ends that subscription.
            rxBusError.invoke(CONNECTION_LOST)
        }))
    }

    /**
     * A CameraPermission.Denied failure shows the permission screen and emits no VideoIdFailed.
     * Any other failure shows the error feedback and then emits VideoIdFailed.
     */
    private fun videoIdFailedNotification() {
        if (videoIdFailedData.notification.name == "CameraPermission.Denied") {
            val item =
                crudNotificationConvertUtil.toPermissionNotification(videoIdFailedData.notification)
            rxShowPermissionDenied(item)
        } else {
            val media = buildFeedbackData()
            tryReproduceAudio(media.mediaError.audio) {
                rxNotificationMediaError(media)
                // The failure carries the error code and the message backMessages gives for it. It
                // is emitted only after the feedback audio finishes or fails.
                rxBusVideoIdFailed(videoIdFailedData.error.error.let { VideoIdFailed(it, backMessages.getErrorMessage(it)) })
            }
        }
    }

    private fun buildFeedbackData(): NotificationErrorFeedbackMedia {

        // The error media combines the stored failure notification with the Feedback.Action text.
        val mediaError = crudNotificationConvertUtil.toMediaError(
            crud = videoIdFailedData.notification,
            rawFeedback = backMessages.getMessage("Feedback.Action")
        )
        // For example, "Retry+Exit" gives optional0 Retry and optional1 Exit. A value without "+"
        // yields one element, so only the request message is used.
        val actions = backMessages.getMessage("FeedbackRequest.Actions").split("+")
        val defaultFeedbackMedia = NotificationFeedbackMedia(backMessages.getMessage("Feedback.Request"))
        // Both optional actions are only available when the message holds two "+"-separated entries
        val notificationFeedbackMedia = if (actions.size > 1) {
            NotificationFeedbackMedia(
                message = backMessages.getMessage("Feedback.Request"),
                optional1 = actions[1],
                optional0 = actions[0]
            )
        } else {
            defaultFeedbackMedia
        }
        return NotificationErrorFeedbackMedia(mediaError, notificationFeedbackMedia)
    }

    /**
     * Subscribes again before connecting, so messages on the new connection have a handler.
     */
    fun reconnect() {
        val reconnectHeaders = ArrayList(headers)
        // The stored headers are copied, so only this reconnect carries reconnecting=true.
        reconnectHeaders.add(StompHeader("reconnecting", "true"))
        subscribe()
        client.connect(reconnectHeaders)
    }

    /**
     * rxBusError is read only when an error comes: the view model subscribes videoIdError() on
     * another io thread, which may run after init.
     */
    override fun init() {
        // Connects with the original headers, without the reconnecting flag.
        client.connect(headers)
        // Protocol-layer errors are forwarded through the same error channel as connection errors.
        protocolManager.setExtraOperations { rxBusError(it) }
    }

    override fun reset() {
        // The protocol state is cleared before reconnecting and resubscribing to the control
        // topic.
        protocolManager.reset()
        client.connect(headers)
        subscribe()
    }

    /**
     * Emits permissionGranted as it is when MediaSource.TurnOn fires, so the subscriber gets the
     * action for that event.
     */
    override fun checkPermission(): Observable<(Boolean) -> Unit> =
        Observable.create { emitter -> rxBusCheckPermission = { emitter.onNext(permissionGranted) } }

    /**
     * Emits only the videoId of the first completion. Later completions are ignored by the Single
     * emitter.
     */
    override fun completed(): Single<String> =
        Single.create { emitter -> rxCompleted = { emitter.onSuccess(it.videoId) } }

    /**
     * Only the first error message reaches the subscriber; later ones are ignored by the Single
     * emitter.
     */
    override fun videoIdError(): Single<String> = Single.create { rxBusError = it::onSuccess }

    override fun videoIdFailed(): Single<VideoIdFailed> =
        Single.create { rxBusVideoIdFailed = it::onSuccess }

    /**
     * Each getter stores its emitter's method in a field when subscribed. A later subscription
     * replaces it, so only the newest subscriber receives values.
     */
    override fun updateSurfaceView(): Observable<Size> =
        Observable.create { rxUpdateSurfaceViewSize = it::onNext }

    override fun surfaceBlack(): Observable<Boolean> =
        Observable.create { rxSurfaceBlack = it::onNext }

    override fun setRoiHighLight(): Observable<Level> =
        Observable.create { rxRoiHighLights = it::onNext }

    override fun showRoi(): Observable<Rectangle> =
        Observable.create { rxRoi = it::onNext }

    override fun phaseStart(): Observable<Phase> =
        Observable.create { rxIntegratorPhaseStart = it::onNext }

    override fun phaseCompleted(): Observable<Phase> =
        Observable.create { rxIntegratorPhaseCompleted = it::onNext }

    override fun integratorNotification(): Observable<String> =
        Observable.create { rxIntegratorNotification = it::onNext }

    override fun showDocumentSelection(): Observable<NotificationDocumentSelection> =
        Observable.create { rxNotificationDocumentSelection = it::onNext }

    override fun showList(): Observable<NotificationList> =
        Observable.create { rxNotificationList = it::onNext }

    override fun showPhoneRequest(): Observable<NotificationPhoneRequest> =
        Observable.create { rxNotificationPhoneRequest = it::onNext }

    override fun showWellDone(): Observable<NotificationWellDone> =
        Observable.create { rxNotificationWellDone = it::onNext }

    /**
     * Emits Unit when the Well Done timer fires.
     */
    override fun hideWellDone(): Observable<Unit> =
        Observable.create { emitter -> rxHideNotificationWellDone = { emitter.onNext(Unit) } }

    override fun showText(): Observable<NotificationText> =
        Observable.create { rxNotificationText = it::onNext }

    override fun hideText(): Observable<Unit> =
        Observable.create { emitter -> rxHideNotificationText = { emitter.onNext(Unit) } }

    override fun showNotificationNFCSettings(): Observable<NotificationNFCSettings> =
        Observable.create { rxNotificationNFCSettings = it::onNext }

    override fun showNotificationMedia(): Observable<NotificationMedia> =
        Observable.create { rxNotificationMultimedia = it::onNext }

    override fun showNotificationReadNFC(): Observable<NotificationReadNFC> =
        Observable.create { rxNotificationReadNFC = it::onNext }

    override fun showNotificationModal(): Observable<NotificationMedia> =
        Observable.create { rxNotificationModal = it::onNext }

    /**
     * Emits a new Any each time media should be hidden.
     */
    override fun hideMedia(): Observable<Any> =
        Observable.create { emitter -> rxHideNotificationMultimedia = { emitter.onNext(Any()) } }

    override fun showWarning(): Observable<NotificationMediaWarning> =
        Observable.create { rxNotificationMediaWarning = it::onNext }

    override fun showError(): Observable<NotificationErrorFeedbackMedia> =
        Observable.create { rxNotificationMediaError = it::onNext }

    override fun showOtpCaptcha(): Observable<NotificationOtpCaptcha> =
        Observable.create { rxNotificationOtpCaptcha = it::onNext }

    override fun showTextCaptcha(): Observable<NotificationTextCaptcha> =
        Observable.create { rxNotificationTextCaptcha = it::onNext }

    override fun sendAckNotification(ackNotification: AckNotification) {
        // Audio is stopped and any pending timer cancelled, so that timer's own ack and hide
        // callback never run once the user has acked.
        audioManager.stopAudio()
        disposableSendAck?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // The user's answer is attached to the latest ack request.
        videoIdControlCommunication.controlSuccess(request = request, data = ackNotification)
    }

    override fun sendAckNotificationDocument(ackNotification: AckNotificationDocument) {
        // Unlike sendAckNotification(), this leaves audio playing and any pending timer untouched.
        videoIdControlCommunication.controlSuccess(request = request, data = ackNotification)
    }

    override fun showHighLights(): Observable<List<HighLight>> =
        Observable.create { rxDrawHighlight = it::onNext }

    override fun clearHighLights(): Observable<Unit> =
        Observable.create { emitter -> rxClearHighlight = { emitter.onNext(Unit) } }

    override fun showHologramNotification(): Observable<HologramNotificationMedia> =
        Observable.create { rxHologramNotificationMedia = it::onNext }

    override fun showPermissionDeniedNotification(): Observable<NotificationPermissionEvent> =
        Observable.create { rxShowPermissionDenied = it::onNext }

    /**
     * Disconnects only a connected client, then cancels the pending ack timer and every
     * subscription.
     */
    override fun onDestroy() {
        if (client.isConnected)
            client.disconnect()
        disposableSendAck?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }


    /**
     * Does nothing when ttl is 0 or negative: no ack is sent and ackCallback never runs. The delay
     * uses timeUnitAck, so a duration of 3000 fires after 3 s on the io scheduler. Each call
     * overwrites disposableSendAck, so only the latest timer can be cancelled.
     */
    internal fun sendEmptyAck(ttl: Long, timeUnitAck: TimeUnit, ack: Boolean, ackCallback: () -> Unit) {
        if (ttl > 0) {
            // Emits 0 at once and then delays it on the io scheduler. The value itself is ignored.
            disposableSendAck = Single.wrap(SingleSource<Int> { it.onSuccess(0) })
                .delay(ttl, timeUnitAck, Schedulers.io()).subscribe { _ ->
                    audioManager.stopAudio()
                    // The ack uses request as it stands when the timer fires, not when the timer
                    // was started.
                    if (ack) videoIdControlCommunication.controlSuccess(request = request)
                    // The callback runs whether or not an ack was sent.
                    ackCallback()
                }
        }
    }

    private fun notificationMultimedia(notificationEvent: NotificationEvent) {
        // The notification is converted to multimedia and shown once any audio finishes or fails.
        val multimedia = crudNotificationConvertUtil.toMultimedia(notificationEvent)
        tryReproduceAudio(multimedia.audio) { rxNotificationMultimedia(multimedia) }
    }

    /**
     * A null URL runs call at once. Otherwise call is given as both doneCall and failCall, so the
     * UI step runs whichever outcome audioManager reports.
     */
    private fun tryReproduceAudio(audioUrl: String?, call: () -> Unit) {
        if (audioUrl == null) {
            call.invoke()
        } else {
            audioManager.reproduceAudio(
                url = audioUrl,
                doneCall = { call() },
                failCall = { call() }
            )
        }
    }
}
