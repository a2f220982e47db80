// Stand-in for the video decoder/renderer library (media.stream.video.base, not served): the
// stream's audio callbacks. Decoded audio is handed to the screen's listener to play.
package media.stream.video.base.callback;

import com.lornelia.games.communication.dlstream.media.audio.AudioRenderer;
import com.lornelia.gamestream.core.base.IGamesListener;

public class CallbackBundle implements AudioRenderer {
    private final IGamesListener listener;

    public CallbackBundle(IGamesListener listener) {
        this.listener = listener;
    }

    @Override
    public int setup(int channelCount) {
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
    public void playDecodeAudio(short[] audioData) {
        if (listener != null) {
            listener.playDecodeAudio(audioData);
        }
    }
}
