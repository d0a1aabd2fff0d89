// Stand-in for WebRTC's VideoTrack: hands its source's frames to its sinks.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

    VideoTrack(String id, VideoSource source) {
        super(id);
        source.addSink(frame -> {
            for (VideoSink sink : sinks) sink.onFrame(frame);
        });
    }

    @Override
    public String kind() {
        return VIDEO_TRACK_KIND;
    }

    public void addSink(VideoSink sink) {
        // A sink added twice gets each frame twice, while WebRTC adds it only once.
        sinks.add(sink);
    }
}
