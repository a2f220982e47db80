package com.lornelia.cloud.helpers;

import android.webkit.MimeTypeMap;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;

public class ImageTypeUtils {
    private ImageTypeUtils() {
    }

    private static final ImageHeaderParser HEADER_PARSER = new com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser();

    /**
     * Read the file header to decide the image type and return
     * the MIME type string. If does not match any, return a
     * pre-defined string.
     */
    public static String getMimeType(InputStream inputStream, String defaultMIMEString) throws IOException {
        String path;

        // getType reads header bytes from inputStream, so the stream is no longer at its start
        // afterwards.
        switch (HEADER_PARSER.getType(inputStream)) {
            case GIF:
                path = "gif";
                break;
            case JPEG:
                path = "jpg";
                break;
            // Alpha and non-alpha variants map to the same extension and MIME type.
            case PNG_A:
            case PNG:
                path = "png";
                break;
            case WEBP_A:
            case WEBP:
                path = "webp";
                break;
            // Unknown types return defaultMIMEString directly without a MimeTypeMap lookup.
            case UNKNOWN:
            default:
                return defaultMIMEString;
        }

        // The extension is turned into a MIME type by the system table, for example "png" gives
        // "image/png".
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path);
    }

    /**
     * Use {@code null} as the default string.
     */
    public static String getMimeType(InputStream inputStream) throws IOException {
        return getMimeType(inputStream, null);
    }
}
