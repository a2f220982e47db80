// Stand-in for gamepad.sdk.GamepadKey, part of a Bluetooth gamepad's vendor SDK (a device): one
// key of a key report, by the name the pad gives it, and whether it is down.
package gamepad.sdk;

public class GamepadKey {
    private final String key;
    private final boolean down;

    public GamepadKey(String key, boolean down) {
        this.key = key;
        this.down = down;
    }

    public String getKey() {
        return key;
    }

    public boolean isDown() {
        return down;
    }
}
