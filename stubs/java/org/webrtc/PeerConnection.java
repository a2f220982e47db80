// Stand-in for org.webrtc.PeerConnection (WebRTC is not served for the JVM). A plain peer with no
// network: it takes the remote offer, answers it, and once the answer is set as the local
// description it reports one host candidate, opens the input data channel the host would open,
// and adds the remote video stream. What the code sends on the channel stays readable there.
package org.webrtc;

import java.util.List;

public class PeerConnection {
    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onDataChannel(DataChannel dataChannel);

        void onAddStream(MediaStream stream);
    }

    public static class IceServer {
        public final String uri;

        private IceServer(String uri) {
            this.uri = uri;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;

            private Builder(String uri) {
                this.uri = uri;
            }

            public IceServer createIceServer() {
                return new IceServer(uri);
            }
        }
    }

    private final Observer observer;
    private SessionDescription remoteDescription;
    private DataChannel dataChannel;
    private boolean closed;

    PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.observer = observer;
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            sdpObserver.onSetFailure("closed");
            return;
        }
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed || remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("no remote offer");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                        + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=mid:0\r\n"
                        + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=recvonly\r\n"));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            sdpObserver.onSetFailure("closed");
            return;
        }
        sdpObserver.onSetSuccess();
        if (sdp.type == SessionDescription.Type.ANSWER && remoteDescription != null && dataChannel == null) {
            observer.onIceCandidate(new IceCandidate("0", 0,
                    "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
            dataChannel = new DataChannel();
            observer.onDataChannel(dataChannel);
            MediaStream stream = new MediaStream();
            stream.videoTracks.add(new VideoTrack());
            observer.onAddStream(stream);
        }
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (closed) {
            return false;
        }
        return true;
    }



    public void close() {
        closed = true;
        if (dataChannel != null) {
            dataChannel.close();
        }
    }

    public void dispose() {
        close();
    }
}
