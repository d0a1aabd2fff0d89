// Stand-in for WebRTC's CameraEnumerator: names the cameras of the device.
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();
}
