/*
 * Provides the prebuilt screen for the VIDEO_ID_MEDIUM service by handing its Koin view model and
 * service type to the base document activity. When the view model's webRTCInitSurfaceView emits,
 * the inherited surface view is set up as a WebRTC renderer on the session EGL context, and
 * onDestroy releases both.
 */
package eu.wellevex.sdk.ui.videoscan

import android.os.Bundle

import eu.wellevex.sdk.base.mvvm.base.BaseVMVideoIdServiceDocument
import eu.wellevex.sdk.base.ui.base.VideoIdServiceDocumentActivity
import eu.wellevex.sdk.domain.model.VideoIdService

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer

/**
 * Prebuilt activity able to do a VIDEO_ID_MEDIUM
 */
class VideoScanActivity : VideoIdServiceDocumentActivity() {

    companion object {
        const val LANGUAGE = "language"
        const val ENVIRONMENT = "environment"

        const val ID_DOCUMENT = "id.document"
        const val IDS_DOCUMENT = "id.documents"
    }

    /**
     * Resolved lazily from the session scope; the renderer is initialised with it and it is
     * released in onDestroy.
     */
    private val eglBase: EglBase by session.inject()

    private val vm: VideoScanVM by viewModel()

    override fun vm(): BaseVMVideoIdServiceDocument {
        return vm
    }

    override fun service(): VideoIdService {
        return VideoIdService.VIDEO_ID_MEDIUM
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The inherited surfaceView must be a SurfaceViewRenderer or the cast throws; the second
        // init argument, the renderer events listener, is left null.
        vm.webRTCInitSurfaceView.observe(this) {
            (surfaceView as SurfaceViewRenderer).init(
                eglBase.eglBaseContext,
                null
            )
        }
    }

    override fun onDestroy() {
        eglBase.release()
        (surfaceView as SurfaceViewRenderer).release()
        super.onDestroy()
    }

}
