// Stand-in for androidx.renderscript.Element (RenderScript support library, not served by Maven):
// delegates to the platform android.renderscript.Element.
package androidx.renderscript;

public class Element {
    final android.renderscript.Element platform;

    private Element(android.renderscript.Element platform) {
        this.platform = platform;
    }

    public static Element U8_4(RenderScript rs) {
        return new Element(android.renderscript.Element.U8_4(rs.platform));
    }
}
