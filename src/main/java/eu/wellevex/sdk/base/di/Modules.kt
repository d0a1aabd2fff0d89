/*
 * Defines the SDK's Koin graph as two modules: root definitions usable at any time, and a scope
 * named VIDEOID_SESSION that holds one session's objects. Root definitions that need session
 * objects reach them through session(), which works only while that scope is open. Several session
 * definitions share top-level variables. The repository resets streamingProtocol, headers and
 * stickySessions when it is built, then sets them from the client terms. Definitions built later
 * read whatever value stands at their first resolution, so the order in which a session resolves
 * its objects decides which protocol they use.
 */
package eu.wellevex.sdk.base.di

import android.content.Context
import android.content.res.Configuration
import android.nfc.NfcManager
import android.view.SurfaceView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import eu.wellevex.emrtd_reader_definition.EmrtdReaderManager
import eu.wellevex.emrtd_reader_definition.IEmrtdReaderManager
import eu.wellevex.sdk.base.di.qualifiers.QAuthorization
import eu.wellevex.sdk.base.di.qualifiers.QDebugAdHocStreaming
import eu.wellevex.sdk.base.di.qualifiers.QDebugMode
import eu.wellevex.sdk.base.di.qualifiers.QEndPoint
import eu.wellevex.sdk.base.di.qualifiers.QIdDocument
import eu.wellevex.sdk.base.di.qualifiers.QIdDocuments
import eu.wellevex.sdk.base.di.qualifiers.QLanguage
import eu.wellevex.sdk.base.di.qualifiers.QLocalRender
import eu.wellevex.sdk.base.di.qualifiers.QPreviewImageToJPEG
import eu.wellevex.sdk.base.di.qualifiers.QRemoteRender
import eu.wellevex.sdk.base.di.qualifiers.QVideoIdService
import eu.wellevex.sdk.base.di.qualifiers.QWaitingObject
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle
import eu.wellevex.sdk.base.ui.custom_notification.SpinnerStyle
import eu.wellevex.sdk.domain.interactor.settings.LoadMessagesUseCase
import eu.wellevex.sdk.domain.interactor.videoid.CheckPermissionsUseCase
import eu.wellevex.sdk.domain.interactor.videoid.ClearHighLightUseCase
import eu.wellevex.sdk.domain.interactor.videoid.GetStreamingProtocolUseCase
import eu.wellevex.sdk.domain.interactor.videoid.HighLightUseCase
import eu.wellevex.sdk.domain.interactor.videoid.IntegratorNotificationUseCase
import eu.wellevex.sdk.domain.interactor.videoid.IntegratorPhaseCompletedUseCase
import eu.wellevex.sdk.domain.interactor.videoid.IntegratorPhaseStartUseCase
import eu.wellevex.sdk.domain.interactor.videoid.ReportErrorUseCase
import eu.wellevex.sdk.domain.interactor.videoid.ShowPermissionDeniedUseCase
import eu.wellevex.sdk.domain.interactor.videoid.VideoIdCompletedUseCase
import eu.wellevex.sdk.domain.interactor.videoid.VideoIdFailedUseCase
import eu.wellevex.sdk.domain.interactor.videoid.VideoIdInitUseCase
import eu.wellevex.sdk.domain.interactor.videoid.VideoIdResetUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.HideNotificationMediaUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.SendNotificationAckUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.SendNotificationDocumentAckUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationMediaErrorUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationMediaWarningUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationNFCSettingsUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationOtpCaptchaUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationReadNFCUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationTextCaptchaUseCase
import eu.wellevex.sdk.domain.model.Protocol
import eu.wellevex.sdk.domain.model.Size
import eu.wellevex.sdk.domain.model.VideoIdService
import eu.wellevex.sdk.base.scheduler.AndroidScheduleProvider
import eu.wellevex.sdk.base.scheduler.IScheduleProvider
import eu.wellevex.sdk.domain.model.camera.PreviewImage
import eu.wellevex.sdk.domain.model.mapper.Mapper
import eu.wellevex.sdk.domain.module.IAudioManager
import eu.wellevex.sdk.domain.module.IBackMessages
import eu.wellevex.sdk.domain.module.IBase64Util
import eu.wellevex.sdk.domain.module.IConferenceId
import eu.wellevex.sdk.domain.module.IH264Encoder
import eu.wellevex.sdk.domain.module.IJavaExecutor
import eu.wellevex.sdk.domain.module.IPhaseRoi
import eu.wellevex.sdk.domain.module.IErrorReport
import eu.wellevex.sdk.domain.module.IRepository
import eu.wellevex.sdk.domain.module.IVideoSize
import eu.wellevex.sdk.domain.module.camera.IFlash
import eu.wellevex.sdk.domain.module.camera.IGetCameraConfig
import eu.wellevex.sdk.domain.module.camera.ISwitchCamera
import eu.wellevex.sdk.domain.module.debug.FrameCaptureListener
import eu.wellevex.sdk.domain.module.debug.PictureImageListener
import eu.wellevex.sdk.domain.module.debug.PreviewImageListener
import eu.wellevex.sdk.domain.module.image.IExtractPictureImageArea
import eu.wellevex.sdk.domain.module.image.IImageSource
import eu.wellevex.sdk.domain.module.image.IScalePictureImage
import eu.wellevex.sdk.domain.module.lifecycle.ILifecycleManager
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import eu.wellevex.sdk.domain.module.videoid.IVideoIdSend
import eu.wellevex.sdk.domain.module.videoid.IVideoIdWebRTC
import eu.wellevex.sdk.domain.module.videoid.IYuvScale
import eu.wellevex.sdk.domain.module.videoid.IYuvToRGBA
import eu.wellevex.sdk.modules.executor.JavaExecutorImp
import eu.wellevex.sdk.modules.api.EidApiFactory
import eu.wellevex.sdk.modules.api.IEidApi
import eu.wellevex.sdk.modules.repository.ErrorReportImp
import eu.wellevex.sdk.modules.repository.RepositoryImp
import eu.wellevex.sdk.modules.scan.barcode.BarcodeDecoderImp
import eu.wellevex.sdk.modules.scan.barcode.IBarcodeDecoder
import eu.wellevex.sdk.modules.send.VideoIdSendImp
import eu.wellevex.sdk.modules.video.H264EncoderImp
import eu.wellevex.sdk.modules_framework.audio.AudioManagerImp
import eu.wellevex.sdk.modules_framework.camera.CameraImp
import eu.wellevex.sdk.modules_framework.camera.PhaseRoiImp
import eu.wellevex.sdk.modules_framework.camera.check.GetCameraConfigImp
import eu.wellevex.sdk.modules_framework.image.ExtractPictureImageAreaImp
import eu.wellevex.sdk.modules_framework.image.PreviewImageToJpegMapper
import eu.wellevex.sdk.modules_framework.image.ScalePictureImageImp
import eu.wellevex.sdk.modules_framework.image.YuvScaleImp
import eu.wellevex.sdk.modules_framework.image.YuvToRGBAImp
import eu.wellevex.sdk.modules_framework.lifecycle.LifecycleManagerImp
import eu.wellevex.sdk.modules_framework.util.Base64UtilImp
import eu.wellevex.sdk.ui.videoid.VideoIDVM
import eu.wellevex.sdk.ui.videoscan.VideoScanVM
import eu.wellevex.sdk.videoid.IProtocolManager
import eu.wellevex.sdk.videoid.IStreaming
import eu.wellevex.sdk.videoid.VideoIdImp
import eu.wellevex.sdk.videoid.adhoc.ProtocolManagerAdHocImp
import eu.wellevex.sdk.videoid.adhoc.StreamingImp
import eu.wellevex.sdk.videoid.control.communication.IVideoIdControlCommunication
import eu.wellevex.sdk.videoid.control.communication.VideoIdControlCommunicationImp
import eu.wellevex.sdk.videoid.control.model.mapper.BACKeyMapper
import eu.wellevex.sdk.videoid.control.model.mapper.BarcodeFeatureMapper
import eu.wellevex.sdk.videoid.control.model.mapper.NFCReadResponseMapper
import eu.wellevex.sdk.videoid.control.model.mapper.NFCTagMapper
import eu.wellevex.sdk.videoid.di.QOtpMsg
import eu.wellevex.sdk.videoid.model.VideoIdEvent
import eu.wellevex.sdk.videoid.model.mapper.HighLightsMapper
import eu.wellevex.sdk.videoid.model.mapper.RoiMapper
import eu.wellevex.sdk.videoid.model.mapper.VideoIdEventMapper
import eu.wellevex.sdk.videoid.model.mapper.custom.VideoIdEventJsonDeserializer
import eu.wellevex.sdk.videoid.priority_send.IPrioritySend
import eu.wellevex.sdk.videoid.priority_send.PrioritySendImp
import eu.wellevex.sdk.videoid.priority_send.model.ElementBase
import eu.wellevex.sdk.videoid.webrtc.ProtocolManagerWebRTCImp
import eu.wellevex.sdk.videoid.webrtc.model.mapper.VideoIdWebRTCEventJsonDeserializer
import eu.wellevex.sdk.videoid.webrtc.utils_webrtc.StatsMapper
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.binds
import org.koin.dsl.module
import org.webrtc.EglBase
import org.webrtc.NCustomCamera1CaptureKotlinBridge
import org.webrtc.SurfaceViewRenderer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The debug flag is the only argument, and it reaches the graph only as the QDebugMode single.
 */
internal fun sdkModules(debugMode: Boolean): List<Module> = listOf(rootModule(debugMode), sessionModule)

/**
 * Koin's getScope fails when no scope with the session id is open, so every definition using these
 * helpers can be resolved only during a session.
 */
private fun Scope.session() = getScope(VideoIdImp.VIDEOID_SESSION)
/**
 * The session's IVideoId is scoped, so every use case built in one session shares one instance.
 */
private fun Scope.videoId() = session().get<IVideoId>()
/**
 * Anything but landscape counts as portrait, including an undefined orientation. It is read on
 * each call, so it follows the current configuration.
 */
private fun Scope.portrait() =
  androidContext().resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

/**
 * Everything that reaches the session is a factory, so that it binds to the session open when it
 * is built; a single would keep the first session's objects.
 */
private fun rootModule(debugMode: Boolean) = module {
  // Fixed for as long as this Koin start lives; a new flag needs stopKoin and a fresh start.
  single(QDebugMode) { debugMode }

  // These definitions live in separate objects; as factories, they build a new use case on every
  // get.
  factory(definition = VideoIdErrorUseCaseFactory)
  factory(definition = GetErrorMessageUseCaseDefinition)
  factory(definition = SendFeedbackUseCaseDefinition)
  factory(definition = UpdateSurfaceViewUseCaseFactory)
  factory(definition = SetDocumentRoiUseCaseFactory)
  factory(definition = SetDocumentRoiStrokeColorUseCaseFactory)
  factory(definition = SetFaceRoiUseCaseFactory)
  factory(definition = SurfaceBlackUseCaseFactory)
  factory(definition = ShowNotificationListUseCaseFactory)
  factory(definition = ShowNotificationPhoneRequestUseCaseFactory)
  factory(definition = ShowNotificationWellDoneUseCaseFactory)
  factory(definition = HideNotificationWellDoneUseCaseFactory)
  factory(definition = ShowNotificationTextUseCaseFactory)
  factory(definition = HideNotificationTextUseCaseFactory)
  factory(definition = ShowNotificationModalUseCaseFactory)
  factory(definition = ShowNotificationMediaUseCaseFactory)
  factory(definition = ShowHologramNotificationUseCaseFactory)
  factory(definition = ShowNotificationDocumentSelectionUseCaseFactory)
  // These resolve their collaborators from the open session instead of holding on to them, so a
  // use case built in a later session works with that session's objects.
  factory { LoadMessagesUseCase(session().get()) }
  factory { ReportErrorUseCase(session().get()) }
  // userEnvironment and capabilities are computed each time this factory runs, so permissions
  // granted or NFC enabled before the use case is built show up in what it is given.
  factory {
    GetStreamingProtocolUseCase(
      session().get(), session().get(QIdDocument), session().get(QIdDocuments),
      userEnvironment(), capabilities(androidContext())
    )
  }
  // Every use case from here on wraps the session's IVideoId and fails outside a session.
  factory { VideoIdInitUseCase(videoId()) }
  factory { VideoIdResetUseCase(videoId()) }
  factory { IntegratorPhaseStartUseCase(videoId()) }
  factory { IntegratorPhaseCompletedUseCase(videoId()) }
  factory { IntegratorNotificationUseCase(videoId()) }
  factory { CheckPermissionsUseCase(videoId()) }
  factory { HighLightUseCase(videoId()) }
  factory { ClearHighLightUseCase(videoId()) }
  factory { VideoIdFailedUseCase(videoId()) }
  factory { VideoIdCompletedUseCase(videoId()) }
  factory { ShowPermissionDeniedUseCase(videoId()) }
  factory { HideNotificationMediaUseCase(videoId()) }
  factory { ShowNotificationMediaWarningUseCase(videoId()) }
  factory { ShowNotificationMediaErrorUseCase(videoId()) }
  factory { ShowNotificationOtpCaptchaUseCase(videoId()) }
  factory { ShowNotificationTextCaptchaUseCase(videoId()) }
  factory { SendNotificationAckUseCase(videoId()) }
  factory { SendNotificationDocumentAckUseCase(videoId()) }
  factory { ShowNotificationReadNFCUseCase(videoId()) }
  factory { ShowNotificationNFCSettingsUseCase(videoId()) }

  // One scheduler provider for the whole process, shared across sessions.
  single<IScheduleProvider> { AndroidScheduleProvider() }
  // Both view models are built with no constructor arguments.
  viewModel { VideoIDVM() }
  viewModel { VideoScanVM() }
  // A factory, so each get asks the context for the NFC service again.
  factory { androidContext().getSystemService(Context.NFC_SERVICE) as NfcManager }
  // The screen and the WebRTC manager must draw on the same two views: the session's.
  factory(QLocalRender) { session().get<SurfaceView>(QLocalRender) }
  // Root-level entries that forward to the session's scoped renderers, so a lookup outside the
  // session scope still gets the session's views.
  factory(QRemoteRender) { session().get<SurfaceView>(QRemoteRender) }
  // Resolved for its side effect: the three listeners passed as parameters replace the shared
  // ones, and the factory returns Unit. Each get replaces all three.
  factory(QDebugAdHocStreaming) { (preview: PreviewImageListener, frame: FrameCaptureListener,
                                   picture: PictureImageListener) ->
    previewImageListener = preview
    frameCaptureListener = frame
    pictureImageListener = picture
  }
  // Both styles are built and initialised from the context on every get.
  factory { NotificationFullScreenStyle(androidContext()).also { it.init() } }
  factory { SpinnerStyle(androidContext()).also { it.init() } }

  // The image and YUV helpers are singles shared by every session.
  single<IExtractPictureImageArea> { ExtractPictureImageAreaImp() }
  single<IScalePictureImage> { ScalePictureImageImp() }
  single<IYuvScale> { YuvScaleImp() }
  single<IYuvToRGBA> { YuvToRGBAImp() }
  single<IBase64Util> { Base64UtilImp() }
  // Qualified by QPreviewImageToJPEG, so consumers must ask for this mapper with that qualifier.
  single<Mapper<Pair<Int, PreviewImage>, ByteArray>>(QPreviewImageToJPEG) { PreviewImageToJpegMapper() }
  // One scheduler thread for the whole process rather than one per session.
  single<IJavaExecutor> { JavaExecutorImp() }
  // Unlike its neighbours this is a factory: each get builds a fresh encoder, so sessions don't
  // share encoder state.
  factory<IH264Encoder> { H264EncoderImp() }
  // The barcode decoder and the document mappers are singles, built once per Koin start and reused
  // by later sessions.
  single<IBarcodeDecoder> { BarcodeDecoderImp() }
  single { BarcodeFeatureMapper() }
  single { NFCTagMapper() }
  single { BACKeyMapper() }
  single { NFCReadResponseMapper() }
}

/**
 * Objects here live as long as one open session scope and are dropped with it.
 */
private val sessionModule = module {
  scope(named(VideoIdImp.VIDEOID_SESSION)) {
    // The screen resolves these with its parameters before anything reads them without.
    scoped(QEndPoint) { (url: String) -> { url } }
    scoped(QAuthorization) { (authorization: String) -> { authorization } }
    scoped(QLanguage) { (language: String) -> { language } }
    scoped(QVideoIdService) { (service: VideoIdService) -> { service } }
    // The document id may be null.
    scoped(QIdDocument) { (idDocument: Int?) -> { idDocument } }
    // The IntArray is boxed to Array<Int>, and null stays null.
    scoped(QIdDocuments) { (idDocuments: IntArray?) -> { idDocuments?.toTypedArray() } }
    // Needs the screen's Lifecycle as a parameter at first resolution.
    scoped<ILifecycleManager> { (lifecycle: androidx.lifecycle.Lifecycle) -> LifecycleManagerImp(lifecycle) }
    // The screen hands itself over, but the reader stand-in needs no activity.
    scoped<IEmrtdReaderManager> { EmrtdReaderManager() }
    // One EGL context per session, shared by everything that resolves it in that scope.
    scoped { EglBase.create() }
    // Two distinct renderers built on the application context; the WebRTC manager casts them back
    // to SurfaceViewRenderer.
    scoped<SurfaceView>(QLocalRender) { SurfaceViewRenderer(androidContext()) }
    scoped<SurfaceView>(QRemoteRender) { SurfaceViewRenderer(androidContext()) }
    // PrioritySendImp waits on it after each send and the socket notifies it after each frame.
    scoped(QWaitingObject) { Any() }

    // Built from the session's objects; its callbacks write the shared variables as the terms
    // arrive.
    scoped {
      // Left by an earlier session: this session's client terms set them again.
      headers = null
      // The reset runs when the repository is first resolved in a session, before any terms
      // arrive, so anything built before the terms sees Adhoc.
      stickySessions = null
      streamingProtocol = Protocol.Adhoc
      // streamingProtocol is replaced by the protocol callback. A sticky-session pair becomes one
      // 'key=value' string: key route and value 7 give 'route=7'. Headers are stored as given, and
      // the service comes from the QVideoIdService lambda.
      RepositoryImp(
        get(),
        { streamingProtocol = it },
        { key, value -> stickySessions = "$key=$value" },
        { headers = it },
        ConnectionLostNotificationHandler,
        get<() -> VideoIdService>(QVideoIdService)()
      )
    } binds arrayOf(IRepository::class, IBackMessages::class)
    // The API client is bound to the endpoint url given at the scope's first QEndPoint resolution.
    scoped<IEidApi> { EidApiFactory.create(get<() -> String>(QEndPoint)()) }
    // Takes the service from the same QVideoIdService lambda as the repository.
    scoped<IErrorReport> { ErrorReportImp(get(), get<() -> VideoIdService>(QVideoIdService)()) }
    scoped {
      // The display size in pixels, as currently oriented.
      val metrics = androidContext().resources.displayMetrics
      // The shared portraitMode is set from the current orientation whenever this config is built,
      // which is once per session.
      portraitMode = portrait()
      GetCameraConfigImp(portraitMode, Size(metrics.widthPixels, metrics.heightPixels))
    } binds arrayOf(IGetCameraConfig::class, IVideoSize::class)

    // Built after the client terms, so they read the negotiated protocol and connection settings.
    scoped(definition = StompClientDefinition)
    scoped(definition = StompHeadersDefinition)
    // The sender also receives the debug flag.
    scoped<IVideoIdSend> { VideoIdSendImp(get(), Gson(), get(QDebugMode), get()) }
    scoped {
      // The deserializer is chosen once, at first resolution in the session, from
      // streamingProtocol as it stands then; before the terms set it, that is Adhoc.
      val deserializer = if (streamingProtocol == Protocol.WebRTC) VideoIdWebRTCEventJsonDeserializer()
      else VideoIdEventJsonDeserializer()
      VideoIdEventMapper(
        GsonBuilder().registerTypeAdapter(VideoIdEvent::class.java, deserializer).create(),
        get(QDebugMode)
      )
    }
    // streamingProtocol is read at construction. The QWaitingObject passed here is the same
    // monitor PrioritySendImp waits on, because both resolve the one scoped instance.
    scoped<IVideoId> {
      // Nothing reads the attempt number of the server terms.
      VideoIdImp(get(), get(), get(), get(), get(), get(), get(), get(), get(QWaitingObject),
        streamingProtocol, {}, get())
    }
    // Chosen once per session. Only the WebRTC branch uses the two session renderers, cast to
    // SurfaceViewRenderer as they were built above.
    scoped<IProtocolManager> {
      if (streamingProtocol == Protocol.WebRTC) ProtocolManagerWebRTCImp(
        androidContext(), get<SurfaceView>(QLocalRender) as SurfaceViewRenderer,
        get<SurfaceView>(QRemoteRender) as SurfaceViewRenderer, get(), get(), get(), StatsMapper(), get()
      ) else ProtocolManagerAdHocImp(get(), get(), get(), get(), get(), get())
    }
    // Null outside WebRTC, which Koin takes for no definition: the screens' getOrNull finds none.
    factory { get<IProtocolManager>() as? IVideoIdWebRTC }
    // Likewise null when the protocol manager doesn't implement IConferenceId.
    factory { get<IProtocolManager>() as? IConferenceId }
    scoped { NCustomCamera1CaptureKotlinBridge(get()) }
    // One camera instance per session serves as image source, flash and camera switcher;
    // portrait() is read when it is built.
    scoped { CameraImp(get(), portrait()) } binds arrayOf(IImageSource::class, IFlash::class, ISwitchCamera::class)
    scoped<IAudioManager> { AudioManagerImp() }
    scoped<IPhaseRoi> { PhaseRoiImp(get()) }
    scoped { HighLightsMapper(get()) }
    scoped { RoiMapper(get()) }
    // The OTP template is only handed on; nothing reads it yet.
    factory(QOtpMsg) { }

    // Built once per session and given the same QWaitingObject monitor.
    scoped<IPrioritySend<ElementBase<*>>> {
      // One sender thread, which ends once the session's sender is destroyed and idle.
      val executor = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        .apply { allowCoreThreadTimeOut(true) }
      // The executor's queue is unbounded, so tasks are never refused for capacity. With a
      // one-second keep-alive that also applies to the core thread, the single thread ends after a
      // second of idleness.
      PrioritySendImp(PriorityBlockingQueue(), get(), executor, get(QWaitingObject))
    }
    scoped<IVideoIdControlCommunication> { VideoIdControlCommunicationImp(get(), get()) }
    scoped<IStreaming> { StreamingImp(get(), get(), get()) }
    // The control, scan, frame-capture scheduler and buffer definitions live in named objects and
    // are scoped to the session like the rest.
    scoped(definition = VideoIdControlDefinition)
    scoped(definition = ScanFrameDefinition)
    scoped(definition = FramesCaptureSchedulerDefinition)
    scoped(definition = VideoSourceBufferDefinition)
  }
}
