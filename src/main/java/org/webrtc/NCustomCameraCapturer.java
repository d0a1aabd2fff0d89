/*
 * Wraps camera sessions built by a subclass so that only the newest session's events and frames
 * reach the listeners. initialize stores the texture helper, context and optional observer, and it
 * must run before startCapture, which passes them on. startCapture stops any current session,
 * names the camera from the enumerator and asks createCameraSession for a new one, handing it the
 * two callback objects below. The creation callback installs the finished session as current and
 * reports success or failure. The events object forwards errors, disconnects and frames only from
 * that current session.
 */
package org.webrtc;

import android.content.Context;

import eu.wellevex.sdk.domain.model.camera.config.CameraConfig;

/**
 * Camera capturer that opens its sessions from a CameraConfig (camera id, preview size, orientation)
 * instead of a device name and format. Session events go to the CameraEventsHandler, frames to the
 * CapturerObserver given to initialize.
 */
public abstract class NCustomCameraCapturer implements CameraVideoCapturer {

    private final CameraEventsHandler eventsHandler;
    private final CameraEnumerator cameraEnumerator;
    private Context applicationContext;
    private SurfaceTextureHelper surfaceTextureHelper;
    private CapturerObserver capturerObserver;
    private CameraSession session;
    private String cameraName = "";
    private boolean firstFrame;

    private final CameraSession.CreateSessionCallback createSessionCallback = new CameraSession.CreateSessionCallback() {
        @Override
        public void onDone(CameraSession cameraSession) {
            // The new session is stored under the capturer's lock. startCapture and stopCapture
            // hold the same lock while they replace or clear it.
            synchronized (NCustomCameraCapturer.this) {
                session = cameraSession;
            }
            if (capturerObserver != null) capturerObserver.onCapturerStarted(true);
        }

        @Override
        public void onFailure(CameraSession.FailureType failureType, String error) {
            if (capturerObserver != null) capturerObserver.onCapturerStarted(false);
            // A failed start reports not-started to the observer. The failure type then picks the
            // handler event: DISCONNECTED gives onCameraDisconnected, and any other type gives
            // onCameraError with the message.
            if (failureType == CameraSession.FailureType.DISCONNECTED) eventsHandler.onCameraDisconnected();
            else eventsHandler.onCameraError(error);
        }
    };

    private final CameraSession.Events cameraSessionEvents = new CameraSession.Events() {
        @Override
        public void onCameraOpening() {
            eventsHandler.onCameraOpening(cameraName);
        }

        @Override
        public void onCameraError(CameraSession cameraSession, String error) {
            // Errors from a replaced or stopped session are ignored. After stopSession, session is
            // null, so nothing matches it.
            if (cameraSession == session) eventsHandler.onCameraError(error);
        }

        @Override
        public void onCameraDisconnected(CameraSession cameraSession) {
            if (cameraSession == session) eventsHandler.onCameraDisconnected();
        }

        @Override
        public void onCameraClosed(CameraSession cameraSession) {
            // Unlike the events above, close has no current-session check, so the old session of a
            // camera switch still reports its close.
            eventsHandler.onCameraClosed();
        }

        @Override
        public void onFrameCaptured(CameraSession cameraSession, VideoFrame frame) {
            // Frames of a session that is not (or no longer) the current one are dropped.
            if (cameraSession != session) return;
            // startCapture resets firstFrame, so onFirstFrameAvailable fires once per started
            // session, including after each camera switch.
            if (firstFrame) {
                firstFrame = false;
                eventsHandler.onFirstFrameAvailable();
            }
            if (capturerObserver != null) capturerObserver.onFrameCaptured(frame);
        }
    };

    public NCustomCameraCapturer(CameraEventsHandler eventsHandler, CameraEnumerator cameraEnumerator) {
        this.eventsHandler = eventsHandler;
        this.cameraEnumerator = cameraEnumerator;
    }

    protected abstract void createCameraSession(CameraSession.CreateSessionCallback createSessionCallback, CameraSession.Events events, Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, CameraConfig config);

    // Without an observer (no WebRTC) the sessions still feed their own preview tap.
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.applicationContext = applicationContext;
        this.capturerObserver = capturerObserver;
    }

    // Opens the camera of config, closing the one in use first (a camera switch).
    public synchronized void startCapture(CameraConfig config) {
        // The old session is stopped and forgotten first, so its late frames and errors fail the
        // current-session check.
        stopSession();
        String[] names = cameraEnumerator.getDeviceNames();
        // Camera ids index the enumerator's device names. An id past the end gets a made-up name,
        // e.g. id 2 with two device names gives "Camera 2".
        cameraName = config.getCameraId() < names.length ? names[config.getCameraId()] : "Camera " + config.getCameraId();
        firstFrame = true;
        createCameraSession(createSessionCallback, cameraSessionEvents, applicationContext, surfaceTextureHelper, config);
    }

    public synchronized void stopCapture() {
        // Without a current session nothing is reported, so a second stopCapture gives no second
        // onCapturerStopped.
        if (session == null) return;
        stopSession();
        if (capturerObserver != null) capturerObserver.onCapturerStopped();
    }

    private void stopSession() {
        // session is cleared before stop(), so any event the stopping session emits during stop()
        // is already treated as stale.
        CameraSession current = session;
        session = null;
        if (current != null) current.stop();
    }
}
