/*
 * Camera1 capturer that puts its own callback between WebRTC and session creation.
 * createCameraSession stores the caller's callback and asks NCustomCamera1Session to build the
 * session with customCallback instead. On success that callback keeps the session in
 * camera1Session, forwards it to the stored callback, then calls the cameraSessionCreate hook;
 * failures are only forwarded.
 */
package org.webrtc;

import android.content.Context;

import eu.wellevex.sdk.domain.model.camera.config.CameraConfig;
import eu.wellevex.sdk.domain.module.IVideoSize;

public class NCustomCamera1Capture extends NCustomCameraCapturer {

    /**
     * Defaults until setConfig replaces them.
     */
    private int outWidth = 640;
    private int fps = 15;
    private VideoSource source = null;

    protected NCustomCamera1Session camera1Session;
    private CameraSession.CreateSessionCallback superCallback;
    private final CameraSession.CreateSessionCallback customCallback = new CameraSession.CreateSessionCallback() {
        @Override
        public void onDone(CameraSession cameraSession) {
            // The cast holds because sessions here are created only through
            // NCustomCamera1Session.create.
            camera1Session = (NCustomCamera1Session) cameraSession;
            superCallback.onDone(cameraSession);
            // The hook runs after camera1Session is set and the caller has been told, so an
            // override can use the session.
            cameraSessionCreate();
        }

        @Override
        public void onFailure(CameraSession.FailureType failureType, String error) {
            superCallback.onFailure(failureType, error);
        }
    };
    private final boolean captureToTexture;
    private final IVideoSize videoSize;

    /**
     * Empty hook for subclasses to run code once a session exists.
     */
    protected void cameraSessionCreate() {}

    public NCustomCamera1Capture(CameraVideoCapturer.CameraEventsHandler eventsHandler, boolean captureToTexture, IVideoSize videoSize) {
        // The enumerator gets the same captureToTexture flag that later goes to each session.
        super(eventsHandler, new Camera1Enumerator(captureToTexture));
        this.captureToTexture = captureToTexture;
        this.videoSize = videoSize;
    }

    @Override
    protected void createCameraSession(CameraSession.CreateSessionCallback createSessionCallback, CameraSession.Events events, Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, CameraConfig config) {
        // Overwritten on every session creation; customCallback forwards to the callback stored
        // most recently.
        superCallback = createSessionCallback;
        NCustomCamera1Session.Companion.create(customCallback, events, captureToTexture, applicationContext, surfaceTextureHelper, config);
    }

    public void setConfig(int width, int fps) {
        outWidth = width;
        this.fps = fps;
    }

    public void setVideoSource(VideoSource source) {
        this.source = source;
    }
}
