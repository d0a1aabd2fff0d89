/*
 * Exposes three one-shot UI events for the agent call: surface setup, waiting for an agent, and
 * agent connected. setExtraListener extends the base listeners and connects each event to the
 * matching signal of the session's IVideoIdWebRTC.
 */
package eu.wellevex.sdk.ui.videoid

import eu.wellevex.sdk.base.mvvm.base.BaseVMVideoIdServiceDocument
import eu.wellevex.sdk.base.mvvm.livedata.SingleLiveEvent
import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.domain.module.videoid.IVideoIdWebRTC

/**
 * View model of the identification with a live agent.
 */
class VideoIDVM : BaseVMVideoIdServiceDocument() {

    val waitingAgent: SingleLiveEvent<Resource<Void>> = SingleLiveEvent()
    val agentConnected: SingleLiveEvent<Resource<Void>> = SingleLiveEvent()
    val webRTCInitSurfaceView: SingleLiveEvent<Resource<Void>> = SingleLiveEvent()

    /**
     * The session binds the WebRTC streams only when the streaming protocol is WebRTC.
     */
    override fun setExtraListener() {
        super.setExtraListener()
        // getScope looks up the existing session scope, so that scope must already be open.
        // getOrNull yields null when the scope holds no IVideoIdWebRTC, and then none of the three
        // events is ever fired.
        getKoin().getScope("videoid.session").getOrNull<IVideoIdWebRTC>()?.let { webRTC ->
            webRTC.webRTCInitSurfaceView().fireOnComplete(webRTCInitSurfaceView)
            webRTC.waitingAgent().fireOnComplete(waitingAgent)
            webRTC.agentConnected().fireOnComplete(agentConnected)
        }
    }
}
