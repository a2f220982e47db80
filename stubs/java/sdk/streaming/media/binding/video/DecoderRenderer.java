// Stand-in for sdk.streaming.media.binding.video.DecoderRenderer, the vendor video
// decoder/renderer SDK (not served). A plain decoder: it accepts the stream's frames (counting
// them) and decodes nothing; H.264 only (no HEVC), no latency figures.
package sdk.streaming.media.binding.video;

import com.evvovia.games.communication.dlstream.codec.video.VideoDecoder;
import com.lornelia.games.preferences.PreferenceConfiguration;

public class DecoderRenderer extends VideoDecoder {
    /** Video format of H.264 (the stand-in's only one). */
    private static final int FORMAT_H264 = 1;

    private boolean decoding;
    private int framesSubmitted;
    private android.view.SurfaceHolder surfaceHolder;

    public DecoderRenderer(PreferenceConfiguration prefs, StreamEventCallback callback, int crashCount,
                           boolean meteredNetwork, boolean requestedHdr, String glRenderer) {
    }

    /** The surface frames would be drawn on; the stand-in draws nothing and only keeps it. */
    public void setSurfaceHolder(android.view.SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public boolean isHevcSupported() {
        return false;
    }

    /** Capability flags (1 = surround audio offload); none here. */
    public int getCapabilityFlags() {
        return 0;
    }

    public void startDecoding() {
        decoding = true;
    }

    public boolean isFrameDropAllowed() {
        return true;
    }

    /** Frames are never held back by the stand-in, so there is nothing to drop. */
    public void enableFrameDrop() {
    }

    public int getVideoFormat() {
        return FORMAT_H264;
    }

    public int getClientLatency() {
        return 0;
    }

    public int getHardwareLatency() {
        return 0;
    }

    public int getFramesSubmitted() {
        return framesSubmitted;
    }

    @Override
    public int setup(int width, int height, int frameRate, int format) {
        return 0;
    }

    @Override
    public int submitFrame(byte[] data, int offset, int length, int decodeUnitFlags, long frameTimeMs) {
        if (decoding) {
            framesSubmitted++;
        }
        return 0;
    }

    @Override
    public void start() {
        decoding = true;
    }

    @Override
    public int getCapabilities() {
        return 0;
    }

    @Override
    public void stop() {
        decoding = false;
    }

    @Override
    public void release() {
        decoding = false;
    }
}
