// Stand-in for sdk.streaming.media.binding.video.StreamEventCallback, the callback of the vendor
// decoder/renderer SDK (not served).
package sdk.streaming.media.binding.video;

public interface StreamEventCallback {
    void onError(int code);

    void onWarning(int code);

    void onDecoderCrash(Exception e);
}
