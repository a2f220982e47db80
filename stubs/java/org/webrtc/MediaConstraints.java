// Stand-in for org.webrtc.MediaConstraints (WebRTC is not served for the JVM): no constraints.
package org.webrtc;

public class MediaConstraints {
}
