/*
 * Same setup as the agent call view model, but only the surface setup event is exposed, wired from
 * the session's IVideoIdWebRTC when one is defined.
 */
package eu.wellevex.sdk.ui.videoscan

import eu.wellevex.sdk.base.mvvm.base.BaseVMVideoIdServiceDocument
import eu.wellevex.sdk.base.mvvm.livedata.SingleLiveEvent
import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.domain.module.videoid.IVideoIdWebRTC

/**
 * View model of the video scan, which runs without an agent.
 */
class VideoScanVM : BaseVMVideoIdServiceDocument() {

    val webRTCInitSurfaceView: SingleLiveEvent<Resource<Void>> = SingleLiveEvent()

    override fun setExtraListener() {
        super.setExtraListener()
        // The ?. chain turns the whole call into a no-op when the session scope has no
        // IVideoIdWebRTC.
        getKoin().getScope("videoid.session").getOrNull<IVideoIdWebRTC>()
            ?.webRTCInitSurfaceView()?.fireOnComplete(webRTCInitSurfaceView)
    }
}
