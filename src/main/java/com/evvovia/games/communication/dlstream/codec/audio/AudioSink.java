package com.evvovia.games.communication.dlstream.codec.audio;

/**
 * Audio consumer interface (player)
 */
public interface AudioSink {

    /**
     * Start audio playback
     */
    void start();

    /**
     * Stop audio playback
     */
    void stop();

    /**
     * Release audio resources
     */
    void release();

    /**
     * Write decoded audio data
     * @param data Audio sample data (PCM)
     */
    void playDecodeAudio(short[] data);

    /**
     * Returns an int result; which values mean success is left to each implementing class.
     */
    int configure(int audioConfig);
}
