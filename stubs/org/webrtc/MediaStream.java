// Stand-in for WebRTC's MediaStream: the remote stream a received track belongs to (none here).
package org.webrtc;

public class MediaStream {
    private MediaStream() {}
}
