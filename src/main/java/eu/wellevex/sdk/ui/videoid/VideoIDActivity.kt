/*
 * Runs the substantial video identification screen: it turns its view model's LiveData events into
 * agent-waiting and agent-connected hooks and sets up the WebRTC renderers. Subclasses customize
 * behavior through the open hooks. The EGL base and conference come from the session scope; the
 * renderers are initialized when the view model signals it and are released together with the EGL
 * base in onDestroy.
 */
package eu.wellevex.sdk.ui.videoid

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import eu.wellevex.sdk.base.mvvm.base.BaseVMVideoIdServiceDocument
import eu.wellevex.sdk.base.ui.base.VideoIdServiceDocumentActivity
import eu.wellevex.sdk.domain.model.VideoIdService
import eu.wellevex.sdk.domain.module.IConferenceId
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

open class VideoIDActivity : VideoIdServiceDocumentActivity() {

    companion object {
        const val ID_DOCUMENT = "id.document"
        const val IDS_DOCUMENT = "id.documents"
        const val ENVIRONMENT = "environment"
        const val LANGUAGE = "language"
    }

    private val vm: VideoIDVM by viewModel()

    override fun vm(): BaseVMVideoIdServiceDocument = vm

    override fun service() = VideoIdService.VIDEO_ID_SUBSTANTIAL

    /**
     * Both are resolved lazily from the session scope on first use.
     */
    private val eglBase: EglBase by session.inject()
    private val conference: IConferenceId by session.inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null custom fragment is shown as a notification before the onWaitingAgent hook
        // runs.
        vm.waitingAgent.observe(this) {
            customWaitingAgentNotification()?.let { showNotification(it) }
            onWaitingAgent()
        }

        vm.agentConnected.observe(this) {
            onAgentConnected()
            // Pops the top back-stack entry only after the subclass hook has run.
            supportFragmentManager.popBackStack()
        }

        vm.webRTCInitSurfaceView.observe(this) {
            (surfaceViewRemote as SurfaceViewRenderer).init(
                eglBase.eglBaseContext,
                object : RendererCommon.RendererEvents {
                    // The remote renderer is given this listener, and the local one gets null:
                    // the agent's first frame means the agent has joined.
                    override fun onFirstFrameRendered() {
                        conference.webRTCAgentConnected().subscribe()
                    }

                    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {}
                }
            )
            (surfaceView as SurfaceViewRenderer).init(eglBase.eglBaseContext, null)
        }
    }

    /**
     * Return a fragment to show while waiting for an agent; null shows nothing.
     */
    protected open fun customWaitingAgentNotification(): Fragment? = null

    protected open fun onWaitingAgent() {}

    protected open fun onAgentConnected() {}

    /**
     * Hides the remote view before the EGL base and both renderers are released, and calls the
     * base class teardown last.
     */
    override fun onDestroy() {
        surfaceViewRemote.visibility = View.GONE
        eglBase.release()
        (surfaceView as SurfaceViewRenderer).release()
        (surfaceViewRemote as SurfaceViewRenderer).release()

        super.onDestroy()
    }
}
