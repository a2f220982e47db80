// Stand-in for org.webrtc.SessionDescription (WebRTC is not served for the JVM): an offer or
// answer with its SDP text.
package org.webrtc;

public class SessionDescription {
    public enum Type { OFFER, ANSWER }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
