package com.lornelia.cloud.glide.info;

/**
 * Size and MIME type of an image file, read without decoding its pixels.
 */
public class ImageInfo {
    public String mimeType;
    public int width;
    public int height;
}
