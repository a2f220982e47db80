package com.lornelia.cloud.module.callback;

/**
 * Outcome of a rating upload.
 */
public interface ScoreUploadCallback {
    void onFailure();

    void onSuccess();
}
