// Stand-in for WebRTC's SurfaceViewRenderer: a real SurfaceView that draws nothing and reports the frames it gets.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private RendererCommon.RendererEvents rendererEvents;
    private boolean initialized;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        // The EGL context goes unused, while WebRTC's init starts a render thread that shares it.
        this.rendererEvents = rendererEvents;
        initialized = true;
        frameWidth = 0;
        frameHeight = 0;
    }

    public synchronized void release() {
        initialized = false;
        rendererEvents = null;
    }

    /**
     * This is ignored, while WebRTC's renderer flips the drawn video horizontally.
     */
    public void setMirror(boolean mirror) {}

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (!initialized) return;
        VideoFrame.Buffer buffer = frame.getBuffer();
        boolean first = frameWidth == 0;
        if (buffer.getWidth() != frameWidth || buffer.getHeight() != frameHeight || frame.getRotation() != frameRotation) {
            frameWidth = buffer.getWidth();
            frameHeight = buffer.getHeight();
            frameRotation = frame.getRotation();
            if (rendererEvents != null) rendererEvents.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
        }
        if (first && rendererEvents != null) rendererEvents.onFirstFrameRendered();
    }
}
