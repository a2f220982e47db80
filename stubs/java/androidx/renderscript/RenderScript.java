// Stand-in for androidx.renderscript.RenderScript (the RenderScript support library, shipped with the
// Android build tools, not served by Maven): delegates to the platform android.renderscript classes.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    final android.renderscript.RenderScript platform;

    private RenderScript(android.renderscript.RenderScript platform) {
        this.platform = platform;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(android.renderscript.RenderScript.create(context));
    }

    public void destroy() {
        platform.destroy();
    }
}
