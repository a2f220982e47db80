package com.lornelia.cloud.player;

/**
 * Constants of the video preview players.
 */
public final class PlayerConstants {

    private PlayerConstants() {
    }

    /** What a URL is played as: a live stream or a video file. */
    public enum PlayType {
        LIVE, VOD
    }
}
