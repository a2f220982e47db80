// Stand-in for org.webrtc.EglBase (WebRTC is not served for the JVM): a shared context handle
// with no EGL behind it.
package org.webrtc;

public class EglBase {
    public static final int[] CONFIG_PLAIN = new int[0];

    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
