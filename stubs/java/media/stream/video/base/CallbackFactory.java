// Stand-in for the video decoder/renderer library (media.stream.video.base, not served).
package media.stream.video.base;

import com.lornelia.gamestream.core.base.IGamesListener;

import media.stream.video.base.callback.CallbackBundle;

public class CallbackFactory {
    public static CallbackBundle createCallbacks(IGamesListener listener) {
        return new CallbackBundle(listener);
    }
}
