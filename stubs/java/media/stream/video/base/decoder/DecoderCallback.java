// Stand-in for the video decoder/renderer library (media.stream.video.base, not served):
// decoder progress, status and failure callbacks.
package media.stream.video.base.decoder;

public interface DecoderCallback {
    void onProgress(int current);

    void onStatus(int current);

    void onException(Exception e);
}
