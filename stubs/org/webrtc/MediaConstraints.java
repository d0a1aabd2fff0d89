// Stand-in for WebRTC's MediaConstraints: the options handed to the factory and the peer connection (none are set).
package org.webrtc;

public class MediaConstraints {}
