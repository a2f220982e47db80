package com.lornelia.cloud.player;

/**
 * Playback events of a {@link VideoPlayerController}; every method does nothing by default, so a
 * listener overrides only what it needs.
 */
public abstract class PlayerEventListener {

    public void onPrepared() {
    }

    /** The first video frame is on screen (msg names the source). */
    public void onFirstFrame(String msg) {
    }

    public void onPlaying() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStopped() {
    }

    public void onComplete() {
    }

    public void onError(int code, String msg) {
    }

    public void onPlayTypeChanged(PlayerConstants.PlayType playType) {
    }
}
