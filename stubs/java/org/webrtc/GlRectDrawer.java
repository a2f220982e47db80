// Stand-in for org.webrtc.GlRectDrawer (WebRTC is not served for the JVM): draws nothing.
package org.webrtc;

public class GlRectDrawer implements RendererCommon.GlDrawer {
    @Override
    public void release() {
    }
}
