// Stand-in for WebRTC's SurfaceTextureHelper: holds the SurfaceTexture the camera previews into (there is no GL on the host).
package org.webrtc;

import android.graphics.SurfaceTexture;

public class SurfaceTextureHelper {
    private final SurfaceTexture surfaceTexture = new SurfaceTexture(0);

    private SurfaceTextureHelper() {}

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        // No thread starts here, while WebRTC's create starts one named threadName.
        return new SurfaceTextureHelper();
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }
}
