package com.evvovia.gamestream.core.binding.helper;

import android.app.Activity;

import com.evvovia.base.communication.dlstream.http.GStreamAppSub;
import com.evvovia.games.communication.dlstream.NvConnection;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.evvovia.gamestream.core.widget.streamview.StreamView;
import com.evvovia.gamestream.core.widget.streamview.StreamViewScrollView;
import com.lornelia.gamestream.core.utils.GSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * The WebRTC peer of a local / remote-PC session. The signalling (RtspConnection) hands it the
 * host's offer and candidates; it answers, and its answer and own candidates go back through the
 * NvConnection. The host's data channel becomes the NvConnection's input channel, and the host's
 * video track is drawn by the StreamView.
 */
public class PeerConnectionHelper implements PeerConnection.Observer {
    private static final String LOG_TAG = "TAG:devuser:PeerHelper ";

    private final StreamView streamView;
    private final NvConnection connection;
    private final GStreamAppSub appSub;
    private final EglBase eglBase;
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private MediaStream remoteStream;

    public PeerConnectionHelper(Activity activity, StreamView streamView, StreamViewScrollView scrollView,
                                NvConnection connection, IGamesListener gamesListener, GStreamAppSub appSub) {
        this.streamView = streamView;
        this.connection = connection;
        this.appSub = appSub;
        this.eglBase = EglBase.create();
        streamView.init(eglBase.getEglBaseContext(), null);
    }

    public PeerConnection getPeerConnection() {
        return peerConnection;
    }

    /** Builds the peer with the session's TURN servers (none: host candidates only). */
    public void createPeerConnection() {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        if (appSub.getTurn() != null) {
            for (Object turn : appSub.getTurn()) {
                iceServers.add(PeerConnection.IceServer.builder(String.valueOf(turn)).createIceServer());
            }
        }
        if (factory == null) {
            factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        }
        peerConnection = factory.createPeerConnection(iceServers, this);
    }

    /** The host's offer: set it, answer it, and send the answer through the connection. */
    public void setRemoteSdp(String sdp) {
        if (peerConnection == null) {
            createPeerConnection();
        }
        final PeerConnection pc = peerConnection;
        pc.setRemoteDescription(new LoggingSdpObserver("setRemote") {
            @Override
            public void onSetSuccess() {
                pc.createAnswer(new LoggingSdpObserver("createAnswer") {
                    @Override
                    public void onCreateSuccess(final SessionDescription answer) {
                        // The answer goes out first, so the host has it before our candidates.
                        connection.setSessionDescription(answer);
                        pc.setLocalDescription(new LoggingSdpObserver("setLocal"), answer);
                    }
                }, new MediaConstraints());
            }
        }, new SessionDescription(SessionDescription.Type.OFFER, sdp));
    }

    /** The host's candidates: [{candidate, sdpMLineIndex, sdpMid}, ...]. */
    public void addRemoteCandidates(JSONArray candidates) throws JSONException {
        if (peerConnection == null) {
            return;
        }
        for (int i = 0; i < candidates.length(); i++) {
            JSONObject item = candidates.getJSONObject(i);
            peerConnection.addIceCandidate(new IceCandidate(item.optString("sdpMid"),
                    item.optInt("sdpMLineIndex"), item.getString("candidate")));
        }
    }

    /** The handshake succeeded: the host's video goes to the stream view. */
    public void onConnected() {
        GSLog.info(LOG_TAG + "onConnected");
        attachVideo();
    }

    /** Ends the peer; a later open of the signalling builds a new one. */
    public void stop() {
        if (peerConnection != null) {
            peerConnection.close();
            peerConnection.dispose();
            peerConnection = null;
        }
        remoteStream = null;
        connection.setDataChannel(null);
    }

    public void release() {
        stop();
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        eglBase.release();
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        connection.addIceCandidate(candidate);
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        connection.setDataChannel(dataChannel);
    }

    @Override
    public void onAddStream(MediaStream stream) {
        remoteStream = stream;
        attachVideo();
    }

    private void attachVideo() {
        if (remoteStream != null && !remoteStream.videoTracks.isEmpty()) {
            remoteStream.videoTracks.get(0).removeSink(streamView);
            remoteStream.videoTracks.get(0).addSink(streamView);
        }
    }

    private static class LoggingSdpObserver implements SdpObserver {
        private final String step;

        LoggingSdpObserver(String step) {
            this.step = step;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            GSLog.warning(LOG_TAG + step + " failed: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            GSLog.warning(LOG_TAG + step + " failed: " + error);
        }
    }
}
