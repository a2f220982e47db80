// Stand-in for org.webrtc.EglRenderer (WebRTC is not served for the JVM): a renderer that draws
// nothing but keeps the frame bookkeeping: first frame, frame size/rotation changes, pause,
// frame listeners, frame count.
package org.webrtc;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EglRenderer implements VideoSink {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    protected final String name;
    private final List<FrameListener> frameListeners = new CopyOnWriteArrayList<>();
    private RendererCommon.RendererEvents rendererEvents;
    private boolean paused;
    private boolean mirror;
    private float fpsReduction = Float.POSITIVE_INFINITY;
    private float layoutAspectRatio;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public EglRenderer(String name) {
        this.name = name;
    }

    /**
     * Only the events are kept: the shared context, config and drawer are ignored, so no EGL
     * thread or surface is made, unlike the library.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
                     int[] configAttributes, RendererCommon.GlDrawer drawer) {
        this.rendererEvents = rendererEvents;
        this.firstFrameRendered = false;
        this.frameWidth = 0;
        this.frameHeight = 0;
        this.frameRotation = 0;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (paused) {
            return;
        }
        if (frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight
                || frame.getRotation() != frameRotation) {
            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
            frameRotation = frame.getRotation();
            if (rendererEvents != null) {
                // The events take the unrotated size, as the real renderer reports it.
                boolean swapped = frameRotation % 180 != 0;
                rendererEvents.onFrameResolutionChanged(swapped ? frameHeight : frameWidth,
                        swapped ? frameWidth : frameHeight, frameRotation);
            }
        }
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (rendererEvents != null) {
                rendererEvents.onFirstFrameRendered();
            }
        }
    }

    /**
     * Listeners are stored but never called here; the library hands each one a bitmap of a later
     * frame, then drops it.
     */
    public void addFrameListener(FrameListener listener, float scale) {
        frameListeners.add(listener);
    }

    public void addFrameListener(FrameListener listener, float scale, RendererCommon.GlDrawer drawer) {
        frameListeners.add(listener);
    }

    public void removeFrameListener(FrameListener listener) {
        frameListeners.remove(listener);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        this.layoutAspectRatio = layoutAspectRatio;
    }

    public void setFpsReduction(float fps) {
        this.fpsReduction = fps;
        this.paused = fps == 0;
    }

    public void disableFpsReduction() {
        setFpsReduction(Float.POSITIVE_INFINITY);
    }

    public void pauseVideo() {
        setFpsReduction(0);
    }

    /**
     * Does nothing here; the library clears the surface to black.
     */
    public void clearImage() {
    }

    public void release() {
        frameListeners.clear();
        rendererEvents = null;
    }
}
