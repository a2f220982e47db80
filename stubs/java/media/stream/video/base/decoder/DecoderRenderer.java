// Stand-in for the video decoder/renderer library (media.stream.video.base, not served). It
// decodes nothing: it accepts the stream's decode units, counts frames and reports H.264 only,
// no high refresh rate and zero latencies.
package media.stream.video.base.decoder;

import com.lornelia.games.communication.dlstream.media.video.VideoDecoder;
import com.lornelia.games.preferences.PreferenceConfiguration;

public class DecoderRenderer extends VideoDecoder {
    public static final int VIDEO_FORMAT_H264 = 0x0001;

    private final PreferenceConfiguration prefs;
    private final DecoderCallback callback;
    private boolean frameDrop;
    private int videoFormat = VIDEO_FORMAT_H264;
    private int frames;
    private android.view.SurfaceHolder surfaceHolder;

    public DecoderRenderer(PreferenceConfiguration prefs, DecoderCallback callback, int crashCount,
                           boolean meteredNetwork, boolean requestedHdr, String glRenderer) {
        this.prefs = prefs;
        this.callback = callback;
    }

    public void setup() {
    }

    /** The surface frames would be drawn on; the stand-in draws nothing and only keeps it. */
    public void setSurfaceHolder(android.view.SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    /** Stops drawing to the surface (before the connection stops); nothing to stop here. */
    public void stopRendering() {
        this.surfaceHolder = null;
    }

    public boolean isHevcSupported() {
        return false;
    }

    public boolean isHighRefreshSupported() {
        return false;
    }

    public void enableFrameDrop() {
        frameDrop = true;
    }

    public int getVideoFormat() {
        return videoFormat;
    }

    public int getClientLatency() {
        return 0;
    }

    public int getHardwareLatency() {
        return 0;
    }

    public int getFrameCount() {
        return frames;
    }

    @Override
    public int setupDecoder(int videoFormat, int width, int height, int redrawRate) {
        this.videoFormat = videoFormat;
        return 0;
    }

    @Override
    public int getDecoderStatus() {
        return 0;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }

    @Override
    public void flush() {
    }

    @Override
    public int submitDecodeUnitWithFlags(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType,
                                         int frameNumber, long receiveTimeMs, int frameHostProcessingLatency) {
        return submitDecodeUnit(decodeUnitData, decodeUnitLength, decodeUnitType, frameNumber, receiveTimeMs);
    }

    @Override
    public int getCapabilities() {
        return CAPABILITY_DEFAULT;
    }

    @Override
    public void reset() {
        frames = 0;
    }

    @Override
    public int submitDecodeUnit(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType,
                                int frameNumber, long receiveTimeMs) {
        frames++;
        if (callback != null) {
            callback.onProgress(frames);
        }
        return 0;
    }
}
