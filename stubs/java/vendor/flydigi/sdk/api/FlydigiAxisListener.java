// Stand-in for the Flydigi gamepad SDK: packed axis motion (two 12-bit values in three bytes).
package vendor.flydigi.sdk.api;

public interface FlydigiAxisListener {
    void onAxisMotion(int x0, int y0, int y1);
}
