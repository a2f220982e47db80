// Stand-in for gamepad.sdk.GamepadMotionListener, part of a Bluetooth gamepad's vendor SDK (a
// device): the pad's motion report, three raw bytes.
package gamepad.sdk;

public interface GamepadMotionListener {
    void onMotion(int x, int y, int z);
}
