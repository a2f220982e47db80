// Stand-in for the Flydigi gamepad SDK: one key of the pad, pressed or released.
package vendor.flydigi.sdk.api;

public class FlydigiKeyEvent {
    private final int keyCode;
    private final boolean pressed;

    public FlydigiKeyEvent(int keyCode, boolean pressed) {
        this.keyCode = keyCode;
        this.pressed = pressed;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public boolean isPressed() {
        return pressed;
    }
}
