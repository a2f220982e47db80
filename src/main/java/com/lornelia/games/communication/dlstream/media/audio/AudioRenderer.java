package com.lornelia.games.communication.dlstream.media.audio;

/**
 * Interface defining the contract for audio rendering implementations.
 */
public interface AudioRenderer {
    /**
     * Set up the audio renderer
     *
     * @param channelCount Number of audio channels
     */
    int setup(int channelCount);

    /**
     * Start audio renderer
     */
    void start();

    /**
     * Stop audio renderer
     */
    void stop();

    /**
     * Release audio renderer resources
     */
    void release();

    /**
     * Render provided audio samples
     *
     * @param audioData Audio sample data
     */
    void playDecodeAudio(short[] audioData);
}
