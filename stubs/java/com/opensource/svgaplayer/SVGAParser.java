// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGAParser (JitPack-only, not served by
// Maven): the shared parser with its frame size. It decodes no SVGA data (the renderer is not part
// of this build): each decode completes, on the main thread, with an entity without frames.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final Companion Companion = new Companion();

    /** Kotlin-style companion: {@code SVGAParser.Companion.shareParser()}. */
    public static final class Companion {
        private final SVGAParser shared = new SVGAParser(null);

        public SVGAParser shareParser() {
            return shared;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private int frameWidth;
    private int frameHeight;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        complete(String.valueOf(url), callback);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        complete(name, callback);
    }

    private void complete(String source, ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> callback.onComplete(new SVGAVideoEntity(source)));
    }
}
