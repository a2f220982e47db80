// Stand-in for org.webrtc.SurfaceEglRenderer (WebRTC is not served for the JVM): the EglRenderer
// stand-in bound to a SurfaceHolder; it renders nothing onto the surface.
package org.webrtc;

import android.view.SurfaceHolder;

public class SurfaceEglRenderer extends EglRenderer implements SurfaceHolder.Callback {
    public SurfaceEglRenderer(String name) {
        super(name);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
