package com.evvovia.games.communication.dlstream.h;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Little-endian 54-byte BMP header for a 32x32, 32-bit, top-down image.
 */
public class BmpHeader {

    private short fileType = 0x4D42;            // file type 0-1
    private int fileSize = 4150;                // file size 2-5
    private short reserved1;                    // reserved 6-7
    private short reserved2;                    // reserved 8-9
    private int dataOffset=54;                // data offset 10-13
    
    private int infoSize=40;                  //the size of bmpinfoheader: 40bytes 14-17
    private int width=32;                          // image width 18-21
    private int height=-32; // image height 22-25
    private short planes=1;                  // planes 26-27
    private short bitCount=32;               // bit count 28-29
    private int compression=0;      // compression 30-33
    private int imageSize=4096;              // image size 34-37     
    private int xPixelsPerMeter;            // horizontal resolution 38-41
    private int yPixelsPerMeter;            // vertical resolution 42-45
    private int colorsUsed;                 // set of colours used 46-49
    private int colorsImportant;            // set of important colours 50-53

    private ByteBuffer buffer = ByteBuffer.allocate(54)
            .order(ByteOrder.LITTLE_ENDIAN);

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
        buffer.putInt(infoSize);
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

    public byte[] toByteArray() {
        return buffer.array();
    }

    public void build() {
        writeFileHeader();
        writeInfoHeader();
    }
}
