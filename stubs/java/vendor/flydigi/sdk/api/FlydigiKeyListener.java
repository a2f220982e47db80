// Stand-in for the Flydigi gamepad SDK: a batch of key events.
package vendor.flydigi.sdk.api;

import java.util.ArrayList;

public interface FlydigiKeyListener {
    void onKeyEvents(ArrayList<FlydigiKeyEvent> keyEvents);
}
