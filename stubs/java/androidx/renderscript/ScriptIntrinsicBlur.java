// Stand-in for androidx.renderscript.ScriptIntrinsicBlur (RenderScript support library, not served
// by Maven): delegates to the platform android.renderscript.ScriptIntrinsicBlur.
package androidx.renderscript;

public class ScriptIntrinsicBlur {
    private final android.renderscript.ScriptIntrinsicBlur platform;

    private ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur platform) {
        this.platform = platform;
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur.create(rs.platform, element.platform));
    }

    public void setRadius(float radius) {
        platform.setRadius(radius);
    }

    public void setInput(Allocation in) {
        platform.setInput(in.platform);
    }

    public void forEach(Allocation out) {
        platform.forEach(out.platform);
    }

    public void destroy() {
        platform.destroy();
    }
}
