package com.lornelia.cloud.player;

/**
 * A video preview player bound to one view.
 */
public interface VideoPlayerController {

    void setEventListener(PlayerEventListener listener);

    void startPlay(String url);

    void pause();

    void resume();

    void stop();

    /** Stops and frees the player; it cannot be used afterwards. */
    void destroy();
}
