package com.lornelia.games.communication.dlstream.bmp;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds the 54-byte header of a 32x32, 32-bit uncompressed BMP, written little-endian in field
 * order, which must match the BMP layout.
 */
public class BmpHeader {

    //54 bytes in total
    private short fileType = 0x4D42; // always 4D42 hex
    /**
     * 32 * 32 * 4 + 54 = 4150: 4096 pixel bytes after the 54-byte header.
     */
    private int fileSize = 32 * 32 * 4 + 54;        // Size of BMP  file in bytes
    private short reserved1 = 0;    // always 0
    private short reserved2 = 0;    // always 0
    private int dataOffset = 54; // Starting position of image data in bytes

    //next 40 bytes
    private int infoHeaderSize = 40;    // Size of info header in bytes
    private int width = 32;         // Image width in pixels
    /**
     * A negative height marks rows stored top-down.
     */
    private int height = -32;                  // Image  height in pixels
    private short planes = 1;                  // Number of color planes
    private short bitCount = 32;        // Number of bits per pixel
    private int compression = 0;    // 0 - uncompressed
    private int imageSize = 32 * 32 * 4;            // Size of image data in bytes
    private int xPixelsPerMeter;         // Pixels per meter
    private int yPixelsPerMeter;         // Pixels per meter
    private int colorsUsed;      // Number of colors
    private int colorsImportant;    // Important colors

    /**
     * Holds exactly 14 + 40 bytes, so writeHeader may run once; a second call overflows it.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(dataOffset).order(ByteOrder.LITTLE_ENDIAN);

    public BmpHeader() {
        ((Buffer) buffer).rewind();
    }

    private void writeFileHeader() {
        buffer.putShort(fileType);
        buffer.putInt(fileSize);
        buffer.putShort(reserved1);
        buffer.putShort(reserved2);
        buffer.putInt(dataOffset);
    }

    private void writeInfoHeader() {
        buffer.putInt(infoHeaderSize);
        buffer.putInt(width);
        buffer.putInt(height);
        buffer.putShort(planes);
        buffer.putShort(bitCount);
        buffer.putInt(compression);
        buffer.putInt(imageSize);
        buffer.putInt(xPixelsPerMeter);
        buffer.putInt(yPixelsPerMeter);
        buffer.putInt(colorsUsed);
        buffer.putInt(colorsImportant);
    }

    /**
     * Returns the backing array itself, all zeros until writeHeader runs.
     */
    public byte[] toByteArray() {
        return buffer.array();
    }

    public void writeHeader() {
        writeFileHeader();
        writeInfoHeader();
    }
}
