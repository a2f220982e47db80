/*
 * Abstract contract for video decoders. Setup takes format, size and redraw rate, and start, stop,
 * flush, reset and release manage decoder state. Encoded units arrive through two submit methods
 * that differ only in the extra host processing latency argument, and both return an int result.
 */
package com.lornelia.games.communication.dlstream.media.video;

public abstract class VideoDecoder {

    public static final int CAPABILITY_DEFAULT = 0x1;

    public abstract int setupDecoder(int videoFormat, int width, int height, int redrawRate);
    public abstract int getDecoderStatus();
    public abstract void start();
    public abstract void stop();
    public abstract void release();
    public abstract void flush();
    public abstract int submitDecodeUnitWithFlags(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType,
                                                  int frameNumber, long receiveTimeMs, int frameHostProcessingLatency);
    public abstract int getCapabilities();

    public abstract void reset();

    public abstract int submitDecodeUnit(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType,
                              int frameNumber, long receiveTimeMs);


}
