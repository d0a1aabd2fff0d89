/*
 * Drives a video identification session from a base Android view model: it loads messages and the
 * streaming protocol, then subscribes to many domain event streams and republishes each emission
 * as a Resource.success on a matching SingleLiveEvent that the UI observes. Setup is a strict
 * chain: loadSdkConfiguration, then loadStreamingProtocol, then initVideoIdService and the
 * setExtraListener hook, each step started from the previous step's success callback. Every chain
 * does its work on the io scheduler, and all subscriptions are handed to addDisposable. Nearly
 * every failure funnels into generalVideoIdError, which reports it through the subclass-supplied
 * reportErrorUseCase and then turns it into a CONNECTION_LOST event on videoIdFailed.
 */
package eu.wellevex.sdk.base.mvvm.base

import android.graphics.Color
import eu.wellevex.sdk.base.mvvm.BaseViewModel
import eu.wellevex.sdk.base.mvvm.livedata.SingleLiveEvent
import eu.wellevex.sdk.base.scheduler.IScheduleProvider
import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.discriminator.setCheckRequirementsResult
import eu.wellevex.sdk.domain.interactor.settings.GetErrorMessageUseCase
import eu.wellevex.sdk.domain.interactor.settings.LoadMessagesUseCase
import eu.wellevex.sdk.domain.interactor.type.CompletableUseCaseWithParameter
import eu.wellevex.sdk.domain.interactor.videoid.CheckPermissionsUseCase
import eu.wellevex.sdk.domain.interactor.videoid.ClearHighLightUseCase
import eu.wellevex.sdk.domain.interactor.videoid.GetStreamingProtocolUseCase
import eu.wellevex.sdk.domain.interactor.videoid.HighLightUseCase
import eu.wellevex.sdk.domain.interactor.videoid.IntegratorNotificationUseCase
import eu.wellevex.sdk.domain.interactor.videoid.IntegratorPhaseCompletedUseCase
import eu.wellevex.sdk.domain.interactor.videoid.IntegratorPhaseStartUseCase
import eu.wellevex.sdk.domain.interactor.videoid.SendFeedbackUseCase
import eu.wellevex.sdk.domain.interactor.videoid.SetDocumentRoiStrokeColorUseCase
import eu.wellevex.sdk.domain.interactor.videoid.SetDocumentRoiUseCase
import eu.wellevex.sdk.domain.interactor.videoid.ShowPermissionDeniedUseCase
import eu.wellevex.sdk.domain.interactor.videoid.SurfaceBlackUseCase
import eu.wellevex.sdk.domain.interactor.videoid.UpdateSurfaceViewUseCase
import eu.wellevex.sdk.domain.interactor.videoid.VideoIdCompletedUseCase
import eu.wellevex.sdk.domain.interactor.videoid.VideoIdErrorUseCase
import eu.wellevex.sdk.domain.interactor.videoid.VideoIdFailedUseCase
import eu.wellevex.sdk.domain.interactor.videoid.VideoIdInitUseCase
import eu.wellevex.sdk.domain.interactor.videoid.VideoIdResetUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.HideNotificationMediaUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.HideNotificationTextUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.HideNotificationWellDoneUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.SendNotificationAckUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.SendNotificationDocumentAckUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowHologramNotificationUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationListUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationMediaErrorUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationMediaUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationMediaWarningUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationModalUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationNFCSettingsUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationOtpCaptchaUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationPhoneRequestUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationReadNFCUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationTextCaptchaUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationTextUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationWellDoneUseCase
import eu.wellevex.sdk.domain.model.Phase
import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.Size
import eu.wellevex.sdk.domain.model.errorreport.Error
import eu.wellevex.sdk.domain.model.videoid.HighLight
import eu.wellevex.sdk.domain.model.videoid.event.Level
import eu.wellevex.sdk.domain.model.videoid.event.VideoIdFailed
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotificationDocument
import eu.wellevex.sdk.domain.model.videoid.event.notification.HologramNotificationMedia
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

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Subclasses must supply reportErrorUseCase and may override setExtraListener; everything else,
 * including the use cases, is resolved through Koin because the class implements KoinComponent.
 */
abstract class BaseVMVideoIdService: BaseViewModel(), KoinComponent {

    /**
     * Each use case is injected with Koin's lazy inject delegate, so it is resolved on first
     * access, which for most of them is inside initVideoIdService after the protocol has loaded.
     */
    private val videoIdInitUseCase: VideoIdInitUseCase by inject()
    private val videoIdResetUseCase: VideoIdResetUseCase by inject()
    private val videoIdErrorUseCase: VideoIdErrorUseCase by inject()
    private val integratorPhaseStartUseCase: IntegratorPhaseStartUseCase by inject()
    private val integratorPhaseCompletedUseCase: IntegratorPhaseCompletedUseCase by inject()
    private val integratorNotificationUseCase: IntegratorNotificationUseCase by inject()
    private val checkPermissionsUseCase: CheckPermissionsUseCase by inject()
    private val getStreamingProtocolUseCase: GetStreamingProtocolUseCase by inject()
    private val loadMessagesUseCase: LoadMessagesUseCase by inject()
    private val sendFeedbackUseCase: SendFeedbackUseCase by inject()
    private val updateSurfaceViewUseCase: UpdateSurfaceViewUseCase by inject()
    private val getErrorMessageUseCase: GetErrorMessageUseCase by inject()
    private val setDocumentRoiUseCase: SetDocumentRoiUseCase by inject()
    private val setDocumentRoiStrokeColorUseCase: SetDocumentRoiStrokeColorUseCase by inject()
    private val highLightUseCase: HighLightUseCase by inject()
    private val clearHighLightUseCase: ClearHighLightUseCase by inject()
    private val surfaceBlackUseCase: SurfaceBlackUseCase by inject()
    private val videoIdFailedUseCase: VideoIdFailedUseCase by inject()
    private val videoIdCompletedUseCase: VideoIdCompletedUseCase by inject()
    private val showNotificationListUseCase: ShowNotificationListUseCase by inject()
    private val showNotificationPhoneRequestUseCase: ShowNotificationPhoneRequestUseCase by inject()
    private val showNotificationWellDoneUseCase: ShowNotificationWellDoneUseCase by inject()
    private val hideNotificationWellDoneUseCase: HideNotificationWellDoneUseCase by inject()
    private val showNotificationTextUseCase: ShowNotificationTextUseCase by inject()
    private val hideNotificationTextUseCase: HideNotificationTextUseCase by inject()
    private val showNotificationModalUseCase: ShowNotificationModalUseCase by inject()
    private val showNotificationMediaUseCase: ShowNotificationMediaUseCase by inject()
    private val showHologramNotificationUseCase: ShowHologramNotificationUseCase by inject()
    private val showPermissionDeniedUseCase: ShowPermissionDeniedUseCase by inject()
    private val hideNotificationMediaUseCase: HideNotificationMediaUseCase by inject()
    private val showNotificationMediaWarningUseCase: ShowNotificationMediaWarningUseCase by inject()
    private val showNotificationMediaErrorUseCase: ShowNotificationMediaErrorUseCase by inject()
    private val showNotificationOtpCaptchaUseCase: ShowNotificationOtpCaptchaUseCase by inject()
    private val showNotificationTextCaptchaUseCase: ShowNotificationTextCaptchaUseCase by inject()
    private val sendNotificationAckUseCase: SendNotificationAckUseCase by inject()
    private val sendNotificationDocumentAckUseCase: SendNotificationDocumentAckUseCase by inject()
    private val showNotificationReadNFCUseCase: ShowNotificationReadNFCUseCase by inject()
    private val showNotificationNFCSettingsUseCase: ShowNotificationNFCSettingsUseCase by inject()

    /**
     * Exposed to subclasses so their own streams can use the same io and ui schedulers that every
     * chain in this class subscribes on.
     */
    protected val schedulers: IScheduleProvider by inject()

    // observables
    val phaseStart: SingleLiveEvent<Resource<Phase>> = SingleLiveEvent()
    /**
     * Phase starts and completions come from two independent streams, so nothing here orders a
     * start before its completion; observers see them in the order the streams emit.
     */
    val phaseCompleted: SingleLiveEvent<Resource<Phase>> = SingleLiveEvent()
    val integratorNotification: SingleLiveEvent<Resource<String>> = SingleLiveEvent()
    /**
     * The payload is a function taking a Boolean rather than data, so an observer receives
     * something to call back into the emitting use case with.
     */
    val checkPermissions: SingleLiveEvent<Resource<(Boolean) -> Unit>> = SingleLiveEvent()
    val userAborted: SingleLiveEvent<Resource<VideoIdFailed>> = SingleLiveEvent()
    /**
     * Fed from four places: the failed stream, the error stream after it is reported,
     * finishWithError and generalVideoIdError; userAborted is a separate event even though it
     * carries the same VideoIdFailed type.
     */
    val videoIdFailed: SingleLiveEvent<Resource<VideoIdFailed>> = SingleLiveEvent()
    val videoIdCompleted: SingleLiveEvent<Resource<String>> = SingleLiveEvent()
    val documentRoi: SingleLiveEvent<Resource<Rectangle>> = SingleLiveEvent()
    val documentRoiStrokeColor: SingleLiveEvent<Resource<Int>> = SingleLiveEvent()
    val updateSurfaceViewSize: SingleLiveEvent<Resource<Size>> = SingleLiveEvent()
    val surfaceBlack: SingleLiveEvent<Resource<Boolean>> = SingleLiveEvent()
    val highlights: SingleLiveEvent<Resource<List<HighLight>>> = SingleLiveEvent()
    /**
     * Void payloads here and on the hide events carry no data; these events are fired with call()
     * instead of being set to a Resource.success.
     */
    val clearHighlights: SingleLiveEvent<Resource<Void>> = SingleLiveEvent()
    val toggleAudio: SingleLiveEvent<Resource<Boolean>> = SingleLiveEvent()

    // notifications
    val showNotificationList: SingleLiveEvent<Resource<NotificationList>> = SingleLiveEvent()
    val showNotificationPhoneRequest: SingleLiveEvent<Resource<NotificationPhoneRequest>> = SingleLiveEvent()
    val showNotificationWellDone: SingleLiveEvent<Resource<NotificationWellDone>> = SingleLiveEvent()
    val hideNotificationWellDone: SingleLiveEvent<Resource<Void>> = SingleLiveEvent()
    val showNotificationText: SingleLiveEvent<Resource<NotificationText>> = SingleLiveEvent()
    val hideNotificationText: SingleLiveEvent<Resource<Void>> = SingleLiveEvent()
    /**
     * The modal shares the NotificationMedia payload type with showNotificationMedia but is a
     * separate event fed by its own use case, so observers can tell the two presentations apart.
     */
    val showNotificationModal: SingleLiveEvent<Resource<NotificationMedia>> = SingleLiveEvent()
    val hideNotificationMedia: SingleLiveEvent<Resource<Void>> = SingleLiveEvent()
    val showNotificationMedia: SingleLiveEvent<Resource<NotificationMedia>> = SingleLiveEvent()
    val showHologramNotificationMedia: SingleLiveEvent<Resource<HologramNotificationMedia>> = SingleLiveEvent()
    val showNotificationMediaWarning: SingleLiveEvent<Resource<NotificationMediaWarning>> = SingleLiveEvent()
    val showNotificationMediaError: SingleLiveEvent<Resource<NotificationErrorFeedbackMedia>> = SingleLiveEvent()
    val showNotificationOtpCaptcha: SingleLiveEvent<Resource<NotificationOtpCaptcha>> = SingleLiveEvent()
    val showNotificationTextCaptcha: SingleLiveEvent<Resource<NotificationTextCaptcha>> = SingleLiveEvent()
    val showNotificationReadNFC: SingleLiveEvent<Resource<NotificationReadNFC>> = SingleLiveEvent()
    val showNotificationNFCSettings: SingleLiveEvent<Resource<NotificationNFCSettings>> = SingleLiveEvent()
    /**
     * Fed by ShowPermissionDeniedUseCase, which sits outside the notification_new package but is
     * wired the same way as the other notification streams.
     */
    val showNotificationPermissionDenied: SingleLiveEvent<Resource<NotificationPermissionEvent>> = SingleLiveEvent()

    /**
     * Entry point of the setup chain: messages, then the streaming protocol, then the session
     * listeners. A failure at either of the first two steps is reported to the backend and ends
     * the session through generalVideoIdError.
     */
    fun loadSdkConfiguration() {
        // Messages come first; the protocol load is started only from this success callback, so a
        // failure here skips the rest of the setup.
        val disposable = loadMessagesUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                {
                    loadStreamingProtocol()
                },
                { e ->
                    reportErrorToBack("ApiCall.Error",e.toString())
                    // A failed load is reported twice: once here as ApiCall.Error with the
                    // exception's toString, and again inside generalVideoIdError under
                    // CONNECTION_LOST with the exception message.
                    generalVideoIdError(e.message)
                }
            )
        addDisposable(disposable)
    }

    /**
     * Second step of the setup chain; unlike the other chains it has no observeOn, so
     * initVideoIdService and setExtraListener run on the thread the protocol result arrives on,
     * while each stream they attach switches to ui on its own.
     */
    private fun loadStreamingProtocol() {
        val disposable = getStreamingProtocolUseCase.execute()
            .subscribeOn(schedulers.io())
            .doFinally {
                // doFinally runs after success, after error and on disposal, so the
                // check-requirements result is set to null whichever way this load ends.
                setCheckRequirementsResult(null)
            }
            .subscribe(
                {
                    // The built-in listeners are attached before the subclass hook, so an override
                    // of setExtraListener runs after every stream below is subscribed and
                    // videoIdInitUseCase has been subscribed.
                    initVideoIdService()
                    setExtraListener()
                },
                { e ->
                    reportErrorToBack("ApiCall.Error",e.toString())
                    generalVideoIdError(e.message)
                }
            )
        addDisposable(disposable)
    }

    /**
     * Acknowledgements produce no UI event on success; a failed send is treated like a lost
     * session and goes through generalVideoIdError.
     */
    fun sendNotificationAck(data: AckNotification) {
        val disposable = sendNotificationAckUseCase.execute(data)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                {},
                { e -> generalVideoIdError(e.message) }
            )
        addDisposable(disposable)
    }

    /**
     * Same handling as sendNotificationAck, for the document-specific acknowledgement payload.
     */
    fun sendNotificationDocumentAck(data: AckNotificationDocument) {
        val disposable = sendNotificationDocumentAckUseCase.execute(data)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                {},
                { e -> generalVideoIdError(e.message) }
            )
        addDisposable(disposable)
    }

    /**
     * Lets the UI fire the same hideNotificationText event that the hide-text stream fires on its
     * own emissions, without going through the use case.
     */
    fun hideNotificationText() {
        hideNotificationText.call()
    }

    /**
     * Attaches every session stream and only then starts the session: each block subscribes one
     * use case, wraps each emission in Resource.success on the matching event or fires call() for
     * the data-less ones, and routes any stream error to generalVideoIdError. The single
     * disposable variable is reassigned per block, and each value is handed to addDisposable
     * before the next assignment.
     */
    private fun initVideoIdService() {
        var disposable = integratorPhaseStartUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { phase ->
                    phaseStart.value = Resource.success(phase)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = integratorPhaseCompletedUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { phase ->
                    phaseCompleted.value = Resource.success(phase)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = integratorNotificationUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { notification ->
                    integratorNotification.value = Resource.success(notification)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        // The emitted value is itself a function and is passed on unchanged, so the observer holds
        // the only reference needed to answer the permission check.
        disposable = checkPermissionsUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { function ->
                    checkPermissions.value = Resource.success(function)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = videoIdFailedUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { failed ->
                    videoIdFailed.value = Resource.success(failed)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        // Session errors differ from plain failures: the code and message are first reported to
        // the backend, then surfaced on the same videoIdFailed event that the failed stream uses.
        disposable = videoIdErrorUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { failed ->
                    reportErrorToBack(failed.code,failed.message)
                    videoIdFailed.value = Resource.success(failed)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        // The completion stream emits a String, which is published unchanged on videoIdCompleted.
        disposable = videoIdCompletedUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { tokenValue ->
                    videoIdCompleted.value = Resource.success(tokenValue)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = updateSurfaceViewUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { size ->
                    updateSurfaceViewSize.value = Resource.success(size)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = surfaceBlackUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { blacked ->
                    surfaceBlack.value = Resource.success(blacked)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = setDocumentRoiUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { rectangle ->
                    documentRoi.value = Resource.success(rectangle)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        // The stream emits a Level, not a colour; the mapping to Android colour ints is done here
        // so the view only applies the resulting value.
        disposable = setDocumentRoiStrokeColorUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { level ->
                    val strokeColor = when(level) {
                        // For example warning gives Color.YELLOW and error gives Color.RED; any
                        // level other than warning, error or success falls to else and sets the
                        // stroke to Color.WHITE.
                        Level.warning -> Color.YELLOW
                        Level.error -> Color.RED
                        Level.success -> Color.GREEN
                        else -> Color.WHITE
                    }
                    documentRoiStrokeColor.value = Resource.success(strokeColor)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = hideNotificationTextUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                {
                    hideNotificationText.call()
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = showNotificationMediaUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { media ->
                    showNotificationMedia.value = Resource.success(media)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = showHologramNotificationUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { media ->
                    showHologramNotificationMedia.value = Resource.success(media)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = showPermissionDeniedUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { notification ->
                    showNotificationPermissionDenied.value = Resource.success(notification)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = showNotificationModalUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { media ->
                    showNotificationModal.value = Resource.success(media)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = showNotificationListUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { list ->
                    showNotificationList.value = Resource.success(list)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = showNotificationPhoneRequestUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { request ->
                    showNotificationPhoneRequest.value = Resource.success(request)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = showNotificationWellDoneUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { done ->
                    showNotificationWellDone.value = Resource.success(done)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        // Hide events for well-done and media carry no payload, so the emission itself is the
        // signal and is forwarded with call().
        disposable = hideNotificationWellDoneUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                {
                    hideNotificationWellDone.call()
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = showNotificationTextUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { text ->
                    showNotificationText.value = Resource.success(text)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = hideNotificationMediaUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                {
                    hideNotificationMedia.call()
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = showNotificationMediaWarningUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { warning ->
                    showNotificationMediaWarning.value = Resource.success(warning)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = showNotificationMediaErrorUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { media ->
                    showNotificationMediaError.value = Resource.success(media)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        // OTP and text captcha each have their own stream and event, so a new notification type
        // needs a use case field, an event field and a block like this one.
        disposable = showNotificationOtpCaptchaUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { captcha ->
                    showNotificationOtpCaptcha.value = Resource.success(captcha)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = showNotificationTextCaptchaUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { captcha ->
                    showNotificationTextCaptcha.value = Resource.success(captcha)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        // The NFC read prompt and the NFC settings prompt are separate streams with separate
        // events, each forwarding its payload unchanged.
        disposable = showNotificationReadNFCUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { nfc ->
                    showNotificationReadNFC.value = Resource.success(nfc)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = showNotificationNFCSettingsUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { settings ->
                    showNotificationNFCSettings.value = Resource.success(settings)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        // Each emission forwards a whole List of HighLight as one event; clearing comes from the
        // separate clearHighLightUseCase stream below.
        disposable = highLightUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { list ->
                    highlights.value = Resource.success(list)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        disposable = clearHighLightUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                {
                    clearHighlights.call()
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)

        // With init subscribed last, every listener above is already attached when the session
        // starts; its success carries nothing, and only its error is acted on.
        disposable = videoIdInitUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        addDisposable(disposable)
    }

    /**
     * Reset only acts on failures; with observeOn placed before subscribeOn the work still runs on
     * io and the callbacks on ui, because in RxJava the position of subscribeOn in the chain does
     * not change where the source is subscribed.
     */
    fun resetVideoId() {
        val disposable = videoIdResetUseCase.execute()
            .observeOn(schedulers.ui())
            .subscribeOn(schedulers.io())
            .subscribe(
                { },
                { e ->
                    generalVideoIdError(e.message)
                }
            )
        addDisposable(disposable)
    }

    /**
     * Looks up the text for the given code and publishes VideoIdFailed(code, text) on
     * videoIdFailed, so a caller passing code C ends the session with C and its looked-up message;
     * if the lookup fails the path falls back to generalVideoIdError and CONNECTION_LOST.
     */
    fun finishWithError(code: String) {
        val disposable = getErrorMessageUseCase.execute(code)
            .observeOn(schedulers.ui())
            .subscribeOn(schedulers.io())
            .subscribe(
                { msg ->
                    videoIdFailed.value = Resource.success(VideoIdFailed(code, msg))
                },
                { e ->
                    generalVideoIdError(e.message)
                }
            )
        addDisposable(disposable)
    }

    /**
     * Same lookup as finishWithError, but the result goes to the userAborted event so observers
     * can treat a user exit apart from a failure; a failed lookup still ends as a CONNECTION_LOST
     * event on videoIdFailed.
     */
    fun userAborted(code: String) {
        val disposable = getErrorMessageUseCase.execute(code)
            .observeOn(schedulers.ui())
            .subscribeOn(schedulers.io())
            .subscribe(
                { msg ->
                    userAborted.value = Resource.success(VideoIdFailed(code, msg))
                },
                { e ->
                    generalVideoIdError(e.message)
                }
            )
        addDisposable(disposable)
    }

    /**
     * Terminal handler for nearly every failure in this class: the original cause reaches only the
     * backend report, while a successful lookup always gives the UI CONNECTION_LOST with the
     * message loaded for that code.
     */
    protected fun generalVideoIdError(errorMessage: String?) {
        // A null exception message is replaced by a fixed text because reportErrorToBack takes a
        // non-null String; an error whose message is null is therefore reported as CONNECTION_LOST
        // with that placeholder.
        reportErrorToBack(
            CONNECTION_LOST,
            errorMessage ?: "null message for this error",
        )
        val disposable = getErrorMessageUseCase.execute(CONNECTION_LOST)
            .observeOn(schedulers.ui())
            .subscribeOn(schedulers.io())
            .subscribe(
                { message ->
                    videoIdFailed.value = Resource.success(VideoIdFailed(CONNECTION_LOST, message))
                },
                {
                    // If even the message for CONNECTION_LOST cannot be loaded there is no
                    // fallback left; the exception is thrown inside the error callback, so RxJava
                    // passes it to its global error handler instead of to any caller of this
                    // method.
                    throw IllegalStateException("Fatal VideoId Error")
                }
            )
        addDisposable(disposable)
    }

    /**
     * Fire-and-forget report through the subclass's use case: both callbacks are empty and there
     * is no observeOn, so a failed report is dropped and never re-enters generalVideoIdError,
     * which would otherwise report again in a loop.
     */
    fun reportErrorToBack(code: String, message: String) {
        // reportErrorUseCase() is called on every report, so the subclass decides whether the same
        // use case instance serves each call.
        val disposable = reportErrorUseCase().execute(
            Error(
                code = code,
                message = message
            )
        )
        .subscribeOn(schedulers.io())
        .subscribe(
            {},
            {}
        )
        addDisposable(disposable)
    }

    /**
     * Feedback text goes to the backend with no UI event on success; a failure ends the session
     * through generalVideoIdError like the other calls.
     */
    fun sendUserFeedback(message: String) {
        val disposable = sendFeedbackUseCase.execute(message)
            .observeOn(schedulers.ui())
            .subscribeOn(schedulers.io())
            .subscribe(
                { },
                { e ->
                    generalVideoIdError(e.message)
                }
            )
        addDisposable(disposable)
    }

    /**
     * Every backend error report in this class, including those made by generalVideoIdError, goes
     * through the use case returned here.
     */
    protected abstract fun reportErrorUseCase(): CompletableUseCaseWithParameter<Error>

    /**
     * Empty by default; called only after a successful streaming-protocol load, right after
     * initVideoIdService, so subclasses can attach their own streams using the protected
     * schedulers.
     */
    protected open fun setExtraListener() { }

    companion object {
        /**
         * Used both as the code reported to the backend and as the key for the message shown on
         * videoIdFailed whenever generalVideoIdError runs.
         */
        const val CONNECTION_LOST = "Connection.Lost"
    }

}
