/*
 * Hosts a video identification session screen. It opens a fresh dependency scope, reads the
 * environment and language from the launching intent, and then reacts to events from the view
 * model returned by vm(). Each observer in setListener turns one LiveData event into a UI change:
 * resizing or blacking out the camera surface, drawing a document frame or highlights, animating a
 * text banner, or putting a fragment into the notification container whose action objects report
 * user choices back. Success, failure and user abort each set a result intent and a flag before
 * calling finish, which reports an abort itself only when no such flag is set. Subclasses plug in
 * through the open phase, result and notification hooks and the getCustom*Notification factories.
 */
package eu.wellevex.sdk.base.ui.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.nfc.NfcManager
import android.os.Bundle
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import eu.wellevex.emrtd_reader_definition.IEmrtdReaderManager
import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.databinding.VideoIdBinding
import eu.wellevex.sdk.base.di.portraitMode
import eu.wellevex.sdk.base.di.qualifiers.QAuthorization
import eu.wellevex.sdk.base.di.qualifiers.QDebugAdHocStreaming
import eu.wellevex.sdk.base.di.qualifiers.QEndPoint
import eu.wellevex.sdk.base.di.qualifiers.QLanguage
import eu.wellevex.sdk.base.di.qualifiers.QLocalRender
import eu.wellevex.sdk.base.di.qualifiers.QRemoteRender
import eu.wellevex.sdk.base.di.qualifiers.QVideoIdService
import eu.wellevex.sdk.base.model.Environment
import eu.wellevex.sdk.base.mvvm.base.BaseVMVideoIdService
import eu.wellevex.sdk.base.ui.base.notification.NotificationErrorBaseFragment
import eu.wellevex.sdk.base.ui.base.notification.NotificationPermissionDeniedFragment
import eu.wellevex.sdk.base.ui.custom_notification.CloseButtonStyle
import eu.wellevex.sdk.base.ui.custom_notification.NotificationLabelStyle
import eu.wellevex.sdk.base.ui.model.ResourceState
import eu.wellevex.sdk.base.ui.notification.HologramMediaNotificationFactory
import eu.wellevex.sdk.base.ui.notification.NotificationErrorFragment
import eu.wellevex.sdk.base.ui.notification.NotificationListFragment
import eu.wellevex.sdk.base.ui.notification.NotificationModalFragment
import eu.wellevex.sdk.base.ui.notification.NotificationMultimediaFragment
import eu.wellevex.sdk.base.ui.notification.NotificationNfcSettingsFragment
import eu.wellevex.sdk.base.ui.notification.NotificationPhoneRequestFragment
import eu.wellevex.sdk.base.ui.notification.NotificationTextCaptchaFragment
import eu.wellevex.sdk.base.ui.notification.NotificationWarningFragment
import eu.wellevex.sdk.base.ui.notification.customizable.CustomHologramMediaNotificationFragment
import eu.wellevex.sdk.base.ui.notification.customizable.CustomNotificationErrorFragment
import eu.wellevex.sdk.base.ui.notification.customizable.CustomNotificationListFragment
import eu.wellevex.sdk.base.ui.notification.customizable.CustomNotificationModalFragment
import eu.wellevex.sdk.base.ui.notification.customizable.CustomNotificationMultimediaFragment
import eu.wellevex.sdk.base.ui.notification.customizable.CustomNotificationNfcSettingsFragment
import eu.wellevex.sdk.base.ui.notification.customizable.CustomNotificationOtpCaptchaFragment
import eu.wellevex.sdk.base.ui.notification.customizable.CustomNotificationPhoneRequestFragment
import eu.wellevex.sdk.base.ui.notification.customizable.CustomNotificationTextCaptchaFragment
import eu.wellevex.sdk.base.ui.notification.customizable.CustomNotificationWarningFragment
import eu.wellevex.sdk.base.ui.notification.nfc.NotificationReadNFCFragment
import eu.wellevex.sdk.base.ui.notification.otp.NotificationOtpCaptchaFragment
import eu.wellevex.sdk.base.util.extension.isPermissionGranted
import eu.wellevex.sdk.base.util.extension.isPermissionsGranted
import eu.wellevex.sdk.base.util.extension.requestPermission
import eu.wellevex.sdk.domain.model.Phase
import eu.wellevex.sdk.domain.model.VideoIdService
import eu.wellevex.sdk.domain.model.isEmpty
import eu.wellevex.sdk.domain.model.videoid.event.Level
import eu.wellevex.sdk.domain.model.videoid.event.VideoIdFailed
import eu.wellevex.sdk.domain.module.debug.FrameCaptureListener
import eu.wellevex.sdk.domain.module.debug.PictureImageListener
import eu.wellevex.sdk.domain.module.debug.PreviewImageListener
import eu.wellevex.sdk.domain.module.lifecycle.ILifecycleManager

import java.nio.ByteBuffer

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.java.KoinJavaComponent

/**
 * Implements the three debug image listener interfaces so that it can be passed once for each of
 * them to the QDebugAdHocStreaming injection; preview and frame images are shown in the binding's
 * previewImage and frameCapture views.
 */
abstract class VideoIdServiceActivity : SwipeActivity(), PreviewImageListener,
    FrameCaptureListener, PictureImageListener {

    /**
     * Called at every observer registration and every action in this class, so it must return the
     * same view model instance each time; otherwise observers and actions would refer to different
     * objects.
     */
    abstract fun vm(): BaseVMVideoIdService
    /**
     * Passed into the session scope for the QVideoIdService binding and compared with CERT_ID in
     * onCreate to skip the custom label and close-button styling.
     */
    protected abstract fun service(): VideoIdService

    companion object {
        /**
         * KClass.toString gives the text "class " followed by the qualified name, so the tag
         * carries that prefix.
         */
        val TAG: String = VideoIdServiceActivity::class.toString()

        /**
         * ENVIRONMENT and LANGUAGE are read from the launching intent in onCreate, the RESULT_
         * keys are written into the result intent, and USER_ABORTED serves as both error code and
         * message when the user quits.
         */
        const val ENVIRONMENT = "environment"
        const val LANGUAGE = "language"
        const val RESULT_ERROR_CODE = "videoid.error.code"
        const val RESULT_ERROR_MESSAGE = "videoid.error.message"
        const val RESULT_OK = "videoid.ok"
        const val USER_ABORTED = "User.Aborted"
    }

    /**
     * Both flags gate the abort report in finish(): isFinishWithResult is set by the ending
     * observers right before they call finish, and isBackPressed by onBackPressed, which reports
     * on its own. onCreate resets both.
     */
    private var isBackPressed = false
    private var isFinishWithResult = false

    private lateinit var binding: VideoIdBinding
    private lateinit var notificationLabelStyle: NotificationLabelStyle
    private lateinit var closeButtonStyle: CloseButtonStyle
    /**
     * Callback delivered by the checkPermissions event; it is stored so onRequestPermissionsResult
     * can answer it after the system dialog returns.
     */
    private lateinit var permissionGranted: (Boolean) -> Unit

    /**
     * Matched in onRequestPermissionsResult; permission results with any other request code are
     * not forwarded to the callback.
     */
    private val permissionRequestCode = 1
    /**
     * Both permissions must be granted for the callback to receive true.
     */
    private val listOfPermission = listOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
    )

    /**
     * Both load the same animation resource; the out copy gets a reversing interpolator in
     * onCreate, so the banner leaves along the path it entered by.
     */
    private lateinit var notificationTextAnimationIn: Animation
    private lateinit var notificationTextAnimationOut: Animation

    /**
     * Built during construction, before onCreate, so every session.inject delegate below resolves
     * from this scope; onDestroy closes it.
     */
    protected val session: Scope = KoinJavaComponent.getKoin().run {
        // The id is fixed: a screen not destroyed yet gives its session up to this one.
        getScopeOrNull("videoid.session")?.close()
        createScope("videoid.session", named("videoid.session"))
    }

    /**
     * These delegates are lazy: their parameter lambdas read environment, language, service() or
     * lifecycle only when first accessed. That is why onCreate touches them only after environment
     * and language are assigned; an earlier access would read an uninitialized lateinit and throw.
     */
    private val diEndPoint: () -> String by session.inject(QEndPoint) {
        parametersOf(environment.url.toString())
    }
    private val diAuthorization: () -> String by session.inject(QAuthorization) {
        parametersOf(environment.authorization)
    }
    private val diLanguage: () -> String by session.inject(QLanguage) { parametersOf(language) }
    private val diService: () -> VideoIdService by session.inject(QVideoIdService) { parametersOf(service()) }
    private val diLifeCycle: ILifecycleManager by session.inject { parametersOf(lifecycle) }
    private val diMrtdManager: IEmrtdReaderManager by session.inject {
        parametersOf(
            this@VideoIdServiceActivity
        )
    }
    /**
     * Resolved through the Android inject extension rather than the session scope, so these
     * objects do not depend on the session's parameters.
     */
    internal val nfcManager: NfcManager by inject()
    /**
     * The local and remote surfaces are attached to surfaceCamera and videoAgent in onCreate and
     * detached in onDestroy.
     */
    protected val surfaceView: SurfaceView by inject(QLocalRender)
    val surfaceViewRemote: SurfaceView by inject(QRemoteRender)
    /**
     * Passes this activity once for each of the three debug listener roles it implements.
     */
    private val diImageListeners: Unit by inject(QDebugAdHocStreaming) {
        parametersOf(
            this@VideoIdServiceActivity,
            this@VideoIdServiceActivity,
            this@VideoIdServiceActivity
        )
    }

    /**
     * Set in onCreate before the session delegates are forced; environment is required, and
     * language falls back to "en".
     */
    private lateinit var environment: Environment
    private lateinit var language: String

    /**
     * Checked by onSwipe. Most notification observers turn it off so that a swipe cannot pop their
     * fragment, while the modal observer turns it back on.
     */
    protected var isCloseSwipeEnabled = true
    /**
     * Code used when the session is ended from an error notification. Each media error event
     * replaces it, and it stays "UNKNOWN" until the first one.
     */
    private var exitErrorCode = "UNKNOWN"

    /**
     * Order matters here. The view is inflated before the surfaces are attached, the extras are
     * read before the session delegates are forced, and the observers are registered before the
     * configuration load is started, so they are in place when that load begins producing events.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notificationLabelStyle = NotificationLabelStyle(this).also { it.init() }
        closeButtonStyle = CloseButtonStyle(this).also { it.init() }
        // Reset so that each new instance starts with the abort report in finish enabled.
        isFinishWithResult = false
        isBackPressed = false
        binding = VideoIdBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Surfaces are attached before any observer can resize or recolor them.
        binding.surfaceCamera.addView(surfaceView)
        binding.videoAgent.addView(surfaceViewRemote)
        // A missing environment extra stops creation with IllegalArgumentException.
        environment = intent.getParcelableExtra(ENVIRONMENT) ?: throw IllegalArgumentException(
            "INTENT_ENVIRONMENT must be set in extra intent"
        )
        language = intent.getStringExtra(LANGUAGE) ?: "en"
        // Resolve the injected dependencies now that environment and language are known
        diEndPoint
        diAuthorization
        diService
        diLifeCycle
        diImageListeners
        diLanguage
        diMrtdManager
        setListener()
        vm().loadSdkConfiguration()
        // Keeps the display on for the whole session.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        notificationTextAnimationIn = AnimationUtils.loadAnimation(
            this, R.anim.notification_text_animation
        )
        // Loaded as a separate instance so its interpolator can be replaced without affecting the
        // in animation; the reversing interpolator maps 0 to 1, 0.25 to 0.75 and 1 to 0.
        notificationTextAnimationOut = AnimationUtils.loadAnimation(
            this, R.anim.notification_text_animation
        )
        // Plays the same animation backwards
        notificationTextAnimationOut.interpolator = Interpolator { x -> Math.abs(x - 1f) }
        // CERT_ID keeps the layout's default label and close-button styling.
        if (service() != VideoIdService.CERT_ID) {
            customStyle()
        }
    }

    override fun onResume() {
        super.onResume()
        // The immersive flags are applied every time the screen returns to the foreground.
        fullScreen()
    }

    /**
     * A swipe pops only the top notification fragment; it does not end the session.
     */
    override fun onSwipe() {
        if (isCloseSwipeEnabled) {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Registers one observer per view model event, each bound to this activity's lifecycle. Most
     * handlers act only when the event status is SUCCESS and its data is non-null. The phase and
     * integrator-notification observers need only non-null data, and the clear and hide observers
     * act on any emission.
     */
    private fun setListener() {
        vm().phaseStart.observe(this) { value ->
            value?.data?.let { phase -> notifyPhaseStarted(phase) }
        }
        vm().phaseCompleted.observe(this) { value ->
            value?.data?.let { phase -> this.onPhaseCompleted(phase) }
        }
        vm().integratorNotification.observe(this) { value ->
            value?.data?.let { feedback -> this.onNotification(feedback) }
        }
        // The callback is stored before the status check, so a later permission result answers the
        // most recent callback received. If the permissions are already held it is answered at
        // once with true; otherwise the system dialog is shown and onRequestPermissionsResult
        // answers it.
        vm().checkPermissions.observe(this) { value ->
            if (value != null) {
                permissionGranted = value.data!!
                if (value.status == ResourceState.SUCCESS) {
                    if (isPermissionGranted(this, listOfPermission)) {
                        value.data.invoke(true)
                    } else {
                        requestPermission(this, listOfPermission, permissionRequestCode)
                    }
                }
            }
        }

        // The three ending observers share one pattern: write the result intent, set
        // isFinishWithResult so finish() skips its abort report, then close. The failed and
        // completed observers call the subclass hook first, while user abort goes straight to the
        // result.
        vm().userAborted.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { error ->
                    setResult(Activity.RESULT_CANCELED, Intent().apply {
                        putExtra(RESULT_ERROR_CODE, error.code)
                        putExtra(RESULT_ERROR_MESSAGE, error.message)
                    })
                    isFinishWithResult = true
                    finish()
                }
            }
        }
        vm().videoIdFailed.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { error ->
                    onVideoIdFailed(error)
                    setResult(Activity.RESULT_CANCELED, Intent().apply {
                        putExtra(RESULT_ERROR_CODE, error.code)
                        putExtra(RESULT_ERROR_MESSAGE, error.message)
                    })
                    isFinishWithResult = true
                    finish()
                }
            }
        }
        vm().videoIdCompleted.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { videoId ->
                    onVideoIdCompleted(videoId)
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra(VideoIdServiceActivity.RESULT_OK, videoId)
                    })
                    isFinishWithResult = true
                    finish()
                }
            }
        }
        // The cast requires the surface to sit in a FrameLayout. The params are reassigned so that
        // the view is laid out again, centered, at the new size.
        vm().updateSurfaceViewSize.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { size ->
                    surfaceView.layoutParams.also { params ->
                        (params as FrameLayout.LayoutParams).also {
                            it.width = size.width
                            it.height = size.height
                            it.gravity = Gravity.CENTER
                            surfaceView.layoutParams = it
                        }
                    }
                }
            }
        }
        vm().surfaceBlack.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { hasToBeBlack ->
                    surfaceView.setBackgroundResource(
                        when (hasToBeBlack) {
                            true -> android.R.color.black
                            false -> android.R.color.transparent
                        }
                    )
                }
            }
        }
        // The banner moves next to the document frame only when the frame is not empty. In
        // portrait the side margins are holeLeft − 2 and the top is holeBottom + 60, so holeLeft
        // 100 and holeBottom 800 give 98, 98 and 860. In landscape the top is holeBottom − 180 and
        // the sides holeLeft + 20, which gives 620 and 120 for the same hole.
        vm().documentRoi.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { documentRoi ->
                    binding.documentRoi.visibility = View.VISIBLE
                    binding.documentRoi.roi = documentRoi
                    binding.documentRoi.showRoi(true)
                    if (!documentRoi.isEmpty()) {

                        binding.notificationTextView.layoutParams.also { params ->
                            (params as ConstraintLayout.LayoutParams).also { constraint ->
                                if (portraitMode) {
                                    constraint.leftMargin = (binding.documentRoi.holeLeft - 2)
                                    constraint.rightMargin = (binding.documentRoi.holeLeft - 2)
                                    constraint.topMargin = (binding.documentRoi.holeBottom + 60)
                                } else {
                                    constraint.topMargin = (binding.documentRoi.holeBottom - 180)
                                    constraint.leftMargin = (binding.documentRoi.holeLeft + 20)
                                    constraint.rightMargin = (binding.documentRoi.holeLeft + 20)
                                }
                                binding.notificationTextView.layoutParams = constraint
                            }
                        }
                    }
                }
            }
        }
        vm().documentRoiStrokeColor.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { color ->
                    binding.documentRoi.strokeColor = color
                }
            }
        }
        // Highlights replace the document frame. The banner's top margin is the eighth value of
        // the first highlight's points, truncated, plus 60, with fixed side margins of 60; a value
        // of 412.7 gives a top margin of 472. The list therefore needs at least one highlight with
        // at least eight values.
        vm().highlights.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { highlights ->
                    binding.documentRoi.visibility = View.GONE
                    binding.highLights.apply {
                        visibility = View.VISIBLE
                        drawHighLight(highlights)
                    }
                    binding.notificationTextView.layoutParams.also { params ->
                        (params as ConstraintLayout.LayoutParams).also { constraint ->
                            constraint.topMargin = highlights[0].points[7].toInt() + 60
                            constraint.leftMargin = 60
                            constraint.rightMargin = 60
                            binding.notificationTextView.layoutParams = constraint
                        }
                    }
                }
            }
        }
        vm().clearHighlights.observe(this) {
            binding.highLights.clearHighLight()
        }
        // Alignment and icon both follow the level. Normal and error text is centered with no
        // icon, and other levels are start-aligned. Warning and success show the style's icons,
        // and any other level leaves the icon as it was. The alignment calls are guarded because
        // textAlignment exists only from API 17.
        vm().showNotificationText.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notificationText ->
                    binding.notificationText.text = notificationText.text
                    binding.notificationText.also {
                        when (notificationText.level) {
                            Level.normal, Level.error -> if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) it.textAlignment =
                                View.TEXT_ALIGNMENT_CENTER
                            else -> {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) it.textAlignment =
                                    View.TEXT_ALIGNMENT_VIEW_START
                            }
                        }
                    }
                    binding.notificationTextView.visibility = View.VISIBLE
                    binding.notificationTextView.startAnimation(notificationTextAnimationIn)
                    binding.iconNotificationText.also {
                        when (notificationText.level) {
                            Level.normal, Level.error -> {
                                it.visibility = View.GONE
                            }

                            Level.warning -> {
                                it.setImageResource(notificationLabelStyle.warningIcon)
                                it.visibility = View.VISIBLE
                            }

                            Level.success -> {
                                it.setImageResource(notificationLabelStyle.okIcon)
                                it.visibility = View.VISIBLE
                            }

                            else -> {}
                        }

                    }
                }
            }
        }
        // The listener is set again on every emission. The view is hidden only when the reversed
        // animation ends, so the banner stays visible while it plays.
        vm().hideNotificationText.observe(this) { value ->
            notificationTextAnimationOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    binding.notificationTextView.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
            binding.notificationTextView.startAnimation(notificationTextAnimationOut)
        }
        // Notification observers follow one pattern: they take the fragment from the subclass hook
        // or the default, attach the data and action objects, then push it onto the notification
        // container through showNotification.
        vm().showNotificationMedia.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notification ->
                    isCloseSwipeEnabled = false
                    val notificationView = getCustomMultimediaNotification()
                        ?: NotificationMultimediaFragment.newInstance()
                    notificationView.setNotificationData(notification)
                    notificationView.setFeedback(FeedbackAckListener(this))
                    notificationView.setFeedbackFooter(FeedbackFooterAck(this))
                    // Closing this notification goes through onBackPressed, so it takes the same
                    // path as a back press.
                    notificationView.setFeedbackClose { onBackPressed() }
                    showNotification(notificationView)
                }
            }
        }
        // Unlike the plain media notification, the default hologram fragment is built from the
        // notification data itself, and it gets no main feedback or close action.
        vm().showHologramNotificationMedia.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notification ->
                    isCloseSwipeEnabled = false
                    val notificationView = getCustomHologramMediaNotification()
                        ?: HologramMediaNotificationFactory.newInstance(
                            notification
                        )
                    notificationView.setNotificationData(notification)
                    notificationView.setFeedbackFooter(FeedbackFooterAck(this))
                    showNotification(notificationView)
                }
            }
        }
        // Permission-denied and NFC-read notifications have no subclass hook, so their default
        // fragments are used every time.
        vm().showNotificationPermissionDenied.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notification ->
                    isCloseSwipeEnabled = false
                    val fragment = NotificationPermissionDeniedFragment.newInstance(notification)
                    fragment.setFeedbackFooter(FeedbackFooterAck(this))
                    showNotification(fragment)
                }
            }
        }
        vm().showNotificationReadNFC.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notification ->
                    isCloseSwipeEnabled = false
                    val fragment = NotificationReadNFCFragment.newInstance()
                    fragment.setNotificationData(notification)
                    showNotification(fragment)
                }
            }
        }
        vm().showNotificationNFCSettings.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notification ->
                    isCloseSwipeEnabled = false
                    val notificationView = getCustomNfcSettingsNotification()
                        ?: NotificationNfcSettingsFragment.newInstance()
                    notificationView.setNotificationData(notification)
                    // The action objects receive the whole event value, not only the notification
                    // data.
                    notificationView.setFeedback(NfcSettingsAckAction(this, value))
                    showNotification(notificationView)
                }
            }
        }
        vm().showNotificationMediaWarning.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notification ->
                    isCloseSwipeEnabled = false
                    val notificationView = getCustomWarningNotification()
                        ?: NotificationWarningFragment.newInstance()
                    notificationView.setNotificationData(notification)
                    notificationView.setFeedback(MediaWarningButtonAction(this, value))
                    notificationView.setFeedbackFooter(MediaWarningFooterAction(this, value))
                    notificationView.setFeedbackClose { onBackPressed() }
                    showNotification(notificationView)
                }
            }
        }
        // Ending on an error clears the scene first. The current notification is popped, the
        // camera surface is blacked out, and the highlights, banner and document frame are hidden.
        // The error code is stored for the main action and for onBackPressed.
        vm().showNotificationMediaError.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notification ->
                    supportFragmentManager.popBackStack()
                    surfaceView.setBackgroundResource(android.R.color.black)
                    binding.highLights.clearHighLight()
                    binding.notificationTextView.visibility = View.GONE
                    binding.documentRoi.visibility = View.GONE
                    isCloseSwipeEnabled = false
                    exitErrorCode = notification.mediaError.code
                    val notificationView = getCustomErrorNotification()
                        ?: NotificationErrorFragment.newInstance()
                    notificationView.setNotificationData(notification.mediaError)
                    // The main action ends the session with the stored error code, while the
                    // footer action asks the user for feedback.
                    notificationView.setFeedback { vm().finishWithError(exitErrorCode) }
                    notificationView.setFeedbackFooter(ErrorFeedbackModalAction(value, this))
                    notificationView.setFeedbackClose { onBackPressed() }
                    showNotification(notificationView)
                }
            }
        }
        // Pops the top notification on any emission, whatever the swipe setting.
        vm().hideNotificationMedia.observe(this) { value ->
            supportFragmentManager.popBackStack()
        }
        vm().showNotificationOtpCaptcha.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notification ->
                    isCloseSwipeEnabled = false
                    val notificationView = getCustomOtpCaptchaNotification()
                        ?: NotificationOtpCaptchaFragment.newInstance()
                    notificationView.setNotificationData(notification)
                    // Submit and resend each get their own action object, built from the same
                    // event value.
                    notificationView.setFeedback1(OtpCaptchaSubmitAction(this, value))
                    notificationView.setFeedback2(OtpCaptchaResendAction(this, value))
                    showNotification(notificationView)
                }
            }
        }
        vm().showNotificationTextCaptcha.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notification ->
                    isCloseSwipeEnabled = false
                    val notificationView = getCustomTextCaptchaNotification()
                        ?: NotificationTextCaptchaFragment.newInstance()
                    notificationView.setNotificationData(notification)
                    notificationView.setFeedback(TextCaptchaSubmitAction(this, value))
                    showNotification(notificationView)
                }
            }
        }
        // The modal is shown as a non-cancelable dialog through show() rather than through
        // showNotification, so it never enters the notification container's back stack. A back
        // press or an outside touch does not dismiss it, and swipes stay enabled for whatever lies
        // below it.
        vm().showNotificationModal.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notification ->
                    isCloseSwipeEnabled = true
                    val notificationView = getCustomModalNotification()
                        ?: NotificationModalFragment.newInstance()
                    notificationView.setNotificationData(notification)
                    notificationView.setFeedback(MediaAckAction(this, value))
                    notificationView.isCancelable = false
                    notificationView.show(supportFragmentManager, "modal")
                }
            }
        }
        vm().showNotificationList.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notification ->
                    isCloseSwipeEnabled = false
                    val notificationView = getCustomListNotification()
                        ?: NotificationListFragment.newInstance()
                    notificationView.setNotificationData(notification)
                    notificationView.setFeedback(ListAckAction(this, value))
                    notificationView.setFeedbackClose { onBackPressed() }
                    showNotification(notificationView)
                }
            }
        }
        vm().showNotificationPhoneRequest.observe(this) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { notification ->
                    isCloseSwipeEnabled = false
                    val notificationView = getCustomPhoneRequestNotification()
                        ?: NotificationPhoneRequestFragment.newInstance()
                    notificationView.setNotificationData(notification)
                    notificationView.setFeedback(PhoneRequestSubmitAction(this, value))
                    showNotification(notificationView)
                }
            }
        }
        // Asks the view model to hide the text banner before the well-done content appears; the
        // animation is loaded from the URL carried in the event.
        vm().showNotificationWellDone.observe(
            this,
        ) { value ->
            if (value?.status == ResourceState.SUCCESS) {
                value.data?.let { wellDone ->
                    vm().hideNotificationText()
                    binding.wellDoneContent.visibility = View.VISIBLE
                    binding.wellDoneText.visibility = View.VISIBLE
                    binding.wellDoneText.text = wellDone.description
                    binding.wellDoneAnimation.setAnimationFromUrl(wellDone.animation)
                    binding.wellDoneAnimation.playAnimation()
                }
            }
        }
        vm().hideNotificationWellDone.observe(this) {
            // Only the container and the text are reset; the animation view keeps its state.
            binding.wellDoneContent.visibility = View.GONE
            binding.wellDoneText.visibility = View.GONE
            binding.wellDoneText.text = ""
        }
    }

    /**
     * Replaces whatever is in the notification container and records the change on the back stack,
     * so popBackStack (from a swipe, hideNotificationMedia or an error) brings back the previous
     * content. commitAllowingStateLoss lets the transaction run even after the activity state is
     * saved, at the cost of it possibly being lost if the activity is recreated.
     */
    protected fun showNotification(notification: Fragment) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            .replace(R.id.notification, notification)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * The loader is hidden whenever any phase starts, and then the subclass hook is called.
     */
    private fun notifyPhaseStarted(phase: Phase) {
        binding.loader.visibility = View.GONE
        this.onPhaseStarted(phase)
    }

    /**
     * A phase has been started.
     */
    protected open fun onPhaseStarted(phase: Phase) {

    }

    /**
     * A phase has been completed.
     */
    protected open fun onPhaseCompleted(phase: Phase) {

    }

    /**
     * Passes the combined grant result to the callback stored from the last checkPermissions
     * event.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            permissionGranted(isPermissionsGranted(grantResults))
        }
    }

    /**
     * Notification sent to the integrator.
     */
    protected open fun onNotification(notification: String) {

    }

    /**
     * Event listeners.
     */
    protected open fun onVideoIdFailed(error: VideoIdFailed) {

    }

    /**
     * Called with the result string just before it is stored under RESULT_OK and the activity
     * finishes.
     */
    protected open fun onVideoIdCompleted(videoId: String) {

    }

    /**
     * Closes the session only if it is still open, because a newer instance opening the same fixed
     * scope id closes this one. The surfaces are detached so that they no longer have this layout
     * as their parent.
     */
    override fun onDestroy() {
        if (!session.closed) session.close()
        binding.surfaceCamera.removeView(surfaceView)
        binding.videoAgent.removeView(surfaceViewRemote)
        super.onDestroy()
    }

    /**
     * The bitmap is built on the calling thread; only the view update is posted to the UI thread.
     */
    override fun onPreviewImage(imageRgba: ByteArray, width: Int, height: Int) {
        val bitmap = convertToBitmap(imageRgba, width, height)
        runOnUiThread {
            binding.previewImage.setImageBitmap(bitmap)
        }
    }

    /**
     * decodeByteArray returns null for data it cannot decode, and setting null clears the view.
     */
    override fun onFrameCapture(jpegImage: ByteArray) {
        val bitmap = BitmapFactory.decodeByteArray(jpegImage, 0, jpegImage.size)
        runOnUiThread {
            binding.frameCapture.setImageBitmap(bitmap)
        }
    }

    /**
     * Picture images are ignored.
     */
    override fun onPictureImage(image: String) {

    }

    /**
     * Does not call super, so the system back action does not close the screen by itself; closing
     * is left to the view model's ending events. If an error notification is visible, the session
     * ends with the stored code; otherwise the abort is reported and passed to the view model.
     * isBackPressed stops finish() from reporting a second time.
     */
    override fun onBackPressed() {
        isFinishWithResult = false
        isBackPressed = true
        if (getVisibleFragment() is NotificationErrorBaseFragment) {
            vm().finishWithError(exitErrorCode)
        } else {
            vm().reportErrorToBack(USER_ABORTED, USER_ABORTED)
            vm().userAborted(USER_ABORTED)
        }
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null if none is visible.
     */
    fun getVisibleFragment(): Fragment? {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment
            }
        }
        return null
    }

    /**
     * Reports an abort only when finish is reached with neither a result nor a back press; the
     * report is sent before super.finish.
     */
    override fun finish() {
        if (!isFinishWithResult && !isBackPressed) {
            vm().reportErrorToBack(USER_ABORTED, USER_ABORTED)
        }
        super.finish()
    }

    /**
     * ARGB_8888 uses 4 bytes per pixel, so a 2 × 2 image needs 16 bytes. An imageRgba longer than
     * width × height × 4 makes put throw, and a shorter one leaves the remaining bytes zero.
     * rewind resets the position to 0 so that the copy reads from the start of the buffer.
     */
    private fun convertToBitmap(imageRgba: ByteArray, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val buffer = ByteBuffer.allocate(width * height * 4)
        buffer.put(imageRgba)
        buffer.rewind()
        bitmap.copyPixelsFromBuffer(buffer)
        return bitmap
    }

    /**
     * The flags hide both system bars, and IMMERSIVE_STICKY lets a swipe reveal them only for a
     * moment.
     */
    @Suppress("DEPRECATION")
    internal fun fullScreen() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * The close button gets a custom background only when the style names a drawable other than
     * its default. A click on it runs the same path as a back press.
     */
    private fun customStyle() {
        binding.notificationText.typeface = notificationLabelStyle.textFont
        binding.wellDoneText.typeface = notificationLabelStyle.textFont
        binding.notificationText.setTextColor(notificationLabelStyle.textColor)
        binding.notificationTextView.setBackgroundColor(notificationLabelStyle.backgroundColor)
        if (closeButtonStyle.getShow()) {
            binding.closeButton.visibility = View.VISIBLE
            if (closeButtonStyle.getDrawableId() != closeButtonStyle.DEFAULT_DRAWABLE) {
                binding.closeButton.background =
                    ContextCompat.getDrawable(this, closeButtonStyle.getDrawableId())
            }
        } else {
            binding.closeButton.visibility = View.INVISIBLE
        }
        binding.closeButton.setOnClickListener { onBackPressed() }
    }

    /**
     * Subclass hooks: returning a fragment replaces the built-in one for that notification type,
     * and the default null keeps the built-in fragment.
     */
    protected open fun getCustomMultimediaNotification(): CustomNotificationMultimediaFragment? {
        return null
    }

    protected open fun getCustomHologramMediaNotification(): CustomHologramMediaNotificationFragment? {
        return null
    }

    protected open fun getCustomNfcSettingsNotification(): CustomNotificationNfcSettingsFragment? {
        return null
    }

    protected open fun getCustomWarningNotification(): CustomNotificationWarningFragment? {
        return null
    }

    protected open fun getCustomErrorNotification(): CustomNotificationErrorFragment? {
        return null
    }

    protected open fun getCustomOtpCaptchaNotification(): CustomNotificationOtpCaptchaFragment? {
        return null
    }

    protected open fun getCustomTextCaptchaNotification(): CustomNotificationTextCaptchaFragment? {
        return null
    }

    protected open fun getCustomModalNotification(): CustomNotificationModalFragment? {
        return null
    }

    protected open fun getCustomListNotification(): CustomNotificationListFragment? {
        return null
    }

    protected open fun getCustomPhoneRequestNotification(): CustomNotificationPhoneRequestFragment? {
        return null
    }
}
