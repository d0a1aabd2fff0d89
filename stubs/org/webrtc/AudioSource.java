// Stand-in for WebRTC's AudioSource: the host has no microphone, so it only marks an audio input.
package org.webrtc;

public class AudioSource {
    AudioSource() {}
}
