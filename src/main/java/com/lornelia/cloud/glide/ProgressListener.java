package com.lornelia.cloud.glide;

/**
 * Told how many bytes of an image download have arrived.
 */
public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
