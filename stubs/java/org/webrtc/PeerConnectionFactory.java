// Stand-in for org.webrtc.PeerConnectionFactory (WebRTC is not served for the JVM): makes the
// PeerConnection stand-in.
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
                                               PeerConnection.Observer observer) {
        return new PeerConnection(iceServers, observer);
    }

    public void dispose() {
    }
}
