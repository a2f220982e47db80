// Stand-in for SVGAPlayer's com.opensource.svgaplayer.utils.log.SVGALogger (JitPack-only, not
// served by Maven): the library's log switch.
package com.opensource.svgaplayer.utils.log;

public final class SVGALogger {

    public static final SVGALogger INSTANCE = new SVGALogger();

    private boolean logEnabled;

    private SVGALogger() {
    }

    public SVGALogger setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
