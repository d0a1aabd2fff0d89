// Stand-in for WebRTC's VideoTrack: hands its source's frames to its sinks while enabled.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final VideoSource source;
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private final VideoSink relay = frame -> {
        if (enabled()) for (VideoSink sink : sinks) sink.onFrame(frame);
    };

    VideoTrack(String id, VideoSource source) {
        super(id);
        this.source = source;
        source.addSink(relay);
    }

    @Override
    public String kind() {
        return VIDEO_TRACK_KIND;
    }

    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    @Override
    public void dispose() {
        sinks.clear();
        source.removeSink(relay);
    }
}
