// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGAImageView (JitPack-only, not served by
// Maven): an ImageView that holds an animation and its callback. The stand-in renders no frames:
// starting an animation of an entity without frames finishes it at once (callback onFinished).
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private boolean isAnimating;
    private int loops;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public void startAnimation() {
        isAnimating = true;
        if (videoItem == null || videoItem.getFrames() == 0) {
            stopAnimation();
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    public void pauseAnimation() {
        isAnimating = false;
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        isAnimating = false;
    }
}
