// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGAVideoEntity (JitPack-only, not served by
// Maven): a parsed animation. The stand-in parser decodes nothing, so an entity has no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String source;

    public SVGAVideoEntity(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public int getFrames() {
        return 0;
    }
}
