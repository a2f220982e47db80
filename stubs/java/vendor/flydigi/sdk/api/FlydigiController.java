// Stand-in for the Flydigi gamepad SDK controller (a vendor device SDK, not served). No pad is
// ever found: connect() reports "not connected" to the state listener, and no key or axis events
// are delivered.
package vendor.flydigi.sdk.api;

import android.content.Context;

public class FlydigiController {
    public FlydigiStateListener stateListener;
    public FlydigiKeyListener keyListener;
    public FlydigiAxisListener axisListener;

    public FlydigiController(Context context) {
    }

    public void connect() {
        if (stateListener != null) {
            stateListener.onConnectionChanged(false);
        }
    }

    public void stopScan() {
    }

    public void release() {
        stateListener = null;
        keyListener = null;
        axisListener = null;
    }
}
