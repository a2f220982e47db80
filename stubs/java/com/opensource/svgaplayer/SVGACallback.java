// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGACallback (JitPack-only, not served by
// Maven): the animation callbacks of SVGAImageView.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
