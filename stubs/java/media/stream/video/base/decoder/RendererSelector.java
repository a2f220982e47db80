// Stand-in for the video decoder/renderer library (media.stream.video.base, not served): the GL
// renderer choice is only remembered.
package media.stream.video.base.decoder;

import android.content.Context;

public class RendererSelector {
    private static String glRenderer = "";

    public static void applyRenderer(Context context, String renderer) {
        glRenderer = renderer == null ? "" : renderer;
    }

    public static String getGlRenderer() {
        return glRenderer;
    }
}
