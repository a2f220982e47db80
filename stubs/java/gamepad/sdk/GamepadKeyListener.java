// Stand-in for gamepad.sdk.GamepadKeyListener, part of a Bluetooth gamepad's vendor SDK (a device).
package gamepad.sdk;

import java.util.ArrayList;

public interface GamepadKeyListener {
    void onKeys(ArrayList<GamepadKey> keys);
}
