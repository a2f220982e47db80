package com.evvovia.games.communication.dlstream.codec.video;

/**
 * Video Decoder Interface
 * Abstracts the video decoding logic
 */
public abstract class  VideoDecoder {

    /**
     * Initialize decoder
     * @param width Video width
     * @param height Video height
     * @param frameRate Frame rate
     * @param format Decoder format
     * @return Result code
     */
    public abstract int setup(int width, int height, int frameRate, int format);

    /**
     * Submit compressed video frame data
     * @param data Compressed video data
     * @param offset Data offset
     * @param length Data length
     * @param decodeUnitFlags Decode unit flags
     * @param frameTimeMs Frame timestamp
     * @return Result code
     */
    public abstract int submitFrame(byte[] data, int offset, int length, int decodeUnitFlags,  long frameTimeMs);

    /** Capability flag */
    public static final int CAPABILITY_DIRECT_SUBMIT = 0x1;

    /**
     * Start decoding
     */
    public abstract void start();

    /**
     * Get decoder capabilities
     * @return Capability flags (bitmask)
     */
    public abstract int getCapabilities();

    /**
     * Stop decoding
     */
    public abstract void stop();

    /**
     * Release decoder resources
     */
    public abstract void release();
}
