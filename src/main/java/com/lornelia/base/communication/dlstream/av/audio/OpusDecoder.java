package com.lornelia.base.communication.dlstream.av.audio;

import com.lornelia.base.components.AppInfo;

import app.library.loader.NativeLoader;

/**
 * The Opus encoder of the microphone uplink, in the native dlstream library: 16-bit PCM frames in,
 * Opus packets out.
 */
public class OpusDecoder {

    static {
        NativeLoader.load(AppInfo.getContext(), "dlstream");
    }

    /** Sets up the encoder for the sample rate and PCM layout (2: 16-bit stereo); returns a negative value on failure. */
    public static native int pcm_en_init(int sampleRate, int pcmEncoding);

    /** Encodes the frames of pcm into out; returns the packet length, or a negative error. */
    public static native int pcm_encoder(byte[] pcm, int frames, byte[] out, int maxBytes);

    public static native void pcm_endestroy();
}
