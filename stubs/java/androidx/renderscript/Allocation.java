// Stand-in for androidx.renderscript.Allocation (RenderScript support library, not served by Maven):
// delegates to the platform android.renderscript.Allocation.
package androidx.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    final android.renderscript.Allocation platform;

    private Allocation(android.renderscript.Allocation platform) {
        this.platform = platform;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        return new Allocation(android.renderscript.Allocation.createFromBitmap(rs.platform, bitmap));
    }

    public void copyTo(Bitmap bitmap) {
        platform.copyTo(bitmap);
    }

    public void destroy() {
        platform.destroy();
    }
}
