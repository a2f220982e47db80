// Stand-in for gamepad.sdk.GamepadConnectionListener, part of a Bluetooth gamepad's vendor SDK (a device).
package gamepad.sdk;

public interface GamepadConnectionListener {
    void onAction(String action);

    void onConnectionChanged(boolean connected);

    void onDirection(String action, int direction);
}
