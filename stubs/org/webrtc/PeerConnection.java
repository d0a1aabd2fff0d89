// Stand-in for WebRTC's PeerConnection: plain SDP and ICE signalling from what it is handed, no media transport; the far end echoes the video.
package org.webrtc;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}
    }

    private static class Sender {
        final MediaStreamTrack track;
        final String streamId;
        long frames;
        long bytes;

        Sender(MediaStreamTrack track, String streamId) {
            this.track = track;
            this.streamId = streamId;
        }
    }

    private final List<IceServer> iceServers;
    private final Observer observer;
    private final List<Sender> senders = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final String iceUfrag = UUID.randomUUID().toString().substring(0, 8);
    private final String icePwd = UUID.randomUUID().toString().replace("-", "");
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState state = IceConnectionState.NEW;
    /** The far end's video, when its answer sends one: it sends back the video it gets, once connected. */
    private VideoSource remoteVideo;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.iceServers = configuration.iceServers;
        this.observer = observer;
    }

    public synchronized void addTrack(MediaStreamTrack track, List<String> streamIds) {
        Sender sender = new Sender(track, streamIds.isEmpty() ? "-" : streamIds.get(0));
        senders.add(sender);
        if (track instanceof VideoTrack) {
            // Counts what goes out once the connection is up; there is no encoder, so a frame is sent as raw NV21.
            ((VideoTrack) track).addSink(frame -> {
                VideoSource echo;
                synchronized (this) {
                    if (state != IceConnectionState.CONNECTED) return;
                    sender.frames++;
                    sender.bytes += frame.getBuffer().getWidth() * frame.getBuffer().getHeight() * 3L / 2;
                    echo = remoteVideo;
                }
                if (echo != null) echo.getCapturerObserver().onFrameCaptured(frame);
            });
        }
    }

    /**
     * The result is reported on the calling thread before this returns, while WebRTC's createOffer
     * reports it asynchronously on its signaling thread.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(Math.abs(UUID.randomUUID().getLeastSignificantBits()))
                .append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=group:BUNDLE");
        synchronized (this) {
            if (state == IceConnectionState.CLOSED) {
                sdpObserver.onCreateFailure("PeerConnection is closed");
                return;
            }
            for (int i = 0; i < senders.size(); i++) sdp.append(' ').append(i);
            sdp.append("\r\n");
            for (int i = 0; i < senders.size(); i++) {
                MediaStreamTrack track = senders.get(i).track;
                boolean video = track instanceof VideoTrack;
                sdp.append(video ? "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n" : "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
                        .append("c=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(iceUfrag).append("\r\na=ice-pwd:").append(icePwd)
                        .append("\r\na=mid:").append(i).append("\r\na=sendrecv\r\na=rtcp-mux\r\n")
                        .append(video ? "a=rtpmap:96 VP8/90000\r\n" : "a=rtpmap:111 opus/48000/2\r\n")
                        .append("a=msid:").append(senders.get(i).streamId).append(' ').append(track.id()).append("\r\n");
            }
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    /** Setting the offer starts gathering: one candidate for each ICE server URL, on the first media section. */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        List<IceCandidate> gathered = new ArrayList<>();
        synchronized (this) {
            // Only a local offer is taken, while WebRTC also takes a local answer.
            if (sdp.type != SessionDescription.Type.OFFER || state == IceConnectionState.CLOSED) {
                sdpObserver.onSetFailure("Cannot set local " + sdp.type + " in state " + state);
                return;
            }
            localDescription = sdp;
            int foundation = 1;
            // No server is contacted and no host candidate is made, while WebRTC gathers host
            // candidates and asks the STUN and TURN servers for the others.
            for (IceServer server : senders.isEmpty() ? Collections.<IceServer>emptyList() : iceServers) {
                for (String url : server.urls) {
                    URI uri = URI.create(url.replaceFirst(":", "://"));
                    boolean relay = url.startsWith("turn");
                    int port = uri.getPort() > 0 ? uri.getPort() : 3478;
                    gathered.add(new IceCandidate("0", 0, "candidate:" + foundation++ + " 1 udp " + (relay ? 41885439 : 1686052607)
                            + ' ' + uri.getHost() + ' ' + port + " typ " + (relay ? "relay" : "srflx") + " raddr 0.0.0.0 rport 0"));
                }
            }
        }
        sdpObserver.onSetSuccess();
        for (IceCandidate candidate : gathered) observer.onIceCandidate(candidate);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        synchronized (this) {
            // Only an answer to a local offer is taken, while WebRTC also takes a remote offer.
            if (sdp.type != SessionDescription.Type.ANSWER || localDescription == null || state == IceConnectionState.CLOSED) {
                sdpObserver.onSetFailure("Cannot set remote " + sdp.type + " without a local offer");
                return;
            }
            remoteDescription = sdp;
        }
        sdpObserver.onSetSuccess();
        String video = sdp.description.contains("m=video") ? sdp.description.split("m=video", 2)[1].split("\r\nm=", 2)[0] : "";
        if (!video.isEmpty() && !video.contains("a=recvonly") && !video.contains("a=inactive")) {
            VideoSource source = new VideoSource();
            synchronized (this) {
                remoteVideo = source;
            }
            observer.onAddTrack(new RtpReceiver(new VideoTrack("remote-video", source)), new MediaStream[0]);
        }
        connectIfReady();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (this) {
            // A candidate is kept even before a remote description is set, while WebRTC's
            // addIceCandidate returns false until one is set.
            if (state == IceConnectionState.CLOSED) return false;
            remoteCandidates.add(candidate);
        }
        connectIfReady();
        return true;
    }

    /** Reports, for each track added (or only the given one), what has been sent since the connection came up. */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        List<StatsReport> reports = new ArrayList<>();
        synchronized (this) {
            if (state == IceConnectionState.CLOSED) return false;
            double now = System.currentTimeMillis();
            for (Sender sender : senders) {
                if (track != null && track != sender.track) continue;
                reports.add(new StatsReport("ssrc_" + sender.track.id() + "_send", "ssrc", now, new StatsReport.Value[]{
                        new StatsReport.Value("googTrackId", sender.track.id()),
                        new StatsReport.Value("mediaType", sender.track.kind()),
                        new StatsReport.Value("framesSent", String.valueOf(sender.frames)),
                        new StatsReport.Value("bytesSent", String.valueOf(sender.bytes))}));
            }
        }
        // This reports on the calling thread and gives only these four values, while WebRTC's
        // legacy getStats reports on its signaling thread with many more values.
        statsObserver.onComplete(reports.toArray(new StatsReport[0]));
        return true;
    }

    public void close() {
        synchronized (this) {
            if (state == IceConnectionState.CLOSED) return;
            state = IceConnectionState.CLOSED;
        }
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
    }

    public void dispose() {
        close();
    }

    private void connectIfReady() {
        synchronized (this) {
            // The state turns CONNECTED as soon as an answer and one remote candidate are in, with
            // no connectivity check, and never turns FAILED or DISCONNECTED, while WebRTC connects
            // only after its ICE checks succeed.
            if (state != IceConnectionState.NEW || remoteDescription == null || remoteCandidates.isEmpty()) return;
            state = IceConnectionState.CONNECTED;
        }
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
    }
}
