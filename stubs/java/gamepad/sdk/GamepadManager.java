// Stand-in for gamepad.sdk.GamepadManager, the vendor SDK of a Bluetooth gamepad (a device; not
// served). No pad is ever found, so none of the listeners is called.
package gamepad.sdk;

import android.content.Context;

public class GamepadManager {
    public GamepadConnectionListener connectionListener;
    public GamepadKeyListener keyListener;
    public GamepadMotionListener motionListener;

    public GamepadManager(Context context) {
    }

    /** Looks for a pad; the stand-in finds none. */
    public void startConnect() {
    }

    public void disconnect() {
    }

    public void destroy() {
        connectionListener = null;
        keyListener = null;
        motionListener = null;
    }
}
