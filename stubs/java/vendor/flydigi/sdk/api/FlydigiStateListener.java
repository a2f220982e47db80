// Stand-in for the Flydigi gamepad SDK: connection and status callbacks.
package vendor.flydigi.sdk.api;

public interface FlydigiStateListener {
    void onConnectionChanged(boolean connected);

    void onMessage(String key);

    void onStatus(String key, int value);
}
