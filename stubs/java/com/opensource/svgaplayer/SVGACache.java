// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGACache (JitPack-only, not served by
// Maven): the choice of cache kind; the stand-in parser caches nothing.
package com.opensource.svgaplayer;

import android.content.Context;

public final class SVGACache {

    public enum Type {
        DEFAULT, FILE
    }

    public static final SVGACache INSTANCE = new SVGACache();

    private Type type = Type.DEFAULT;

    private SVGACache() {
    }

    public void onCreate(Context context, Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
