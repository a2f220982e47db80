// Stand-in for sdk.streaming.media.binding.video.RendererHelper of the vendor decoder/renderer SDK
// (not served). The stand-in decoder does not depend on the GL renderer, so nothing is kept.
package sdk.streaming.media.binding.video;

import android.content.Context;

public class RendererHelper {
    public static void setRenderer(Context context, String renderer) {
    }
}
