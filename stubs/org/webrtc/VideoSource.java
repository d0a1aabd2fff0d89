// Stand-in for WebRTC's VideoSource: passes the captured frames on to the tracks made from it.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        // Start and stop are ignored, while WebRTC's source turns live or ended on them.
        @Override
        public void onCapturerStarted(boolean success) {}

        @Override
        public void onCapturerStopped() {}

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            for (VideoSink sink : sinks) sink.onFrame(frame);
        }
    };

    VideoSource() {}

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    void addSink(VideoSink sink) {
        sinks.add(sink);
    }
}
