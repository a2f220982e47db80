package com.evvovia.games.communication.jni;

import com.evvovia.games.communication.dlstream.StreamCallback;
import com.evvovia.games.communication.dlstream.codec.audio.AudioSink;
import com.evvovia.games.communication.dlstream.codec.video.VideoDecoder;

/**
 * Holds the decoder, audio sink and callback of the running local session between
 * NvConnection's start and stop (one session at a time). The media itself arrives over WebRTC,
 * so there is no native library here and no latency report: the average latency reads 0.
 */
public class DLStreamBridge {
    private static VideoDecoder videoDecoder;
    private static AudioSink audioSink;
    private static StreamCallback streamCallback;

    public static void setupBridge(VideoDecoder decoder, AudioSink sink, StreamCallback callback) {
        videoDecoder = decoder;
        audioSink = sink;
        streamCallback = callback;
    }

    public static void cleanupBridge() {
        videoDecoder = null;
        audioSink = null;
        streamCallback = null;
    }

    public static int getAverageNetworkLatency() {
        return 0;
    }
}
