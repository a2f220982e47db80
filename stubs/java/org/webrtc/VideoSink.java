// Stand-in for org.webrtc.VideoSink (WebRTC is not served for the JVM).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
