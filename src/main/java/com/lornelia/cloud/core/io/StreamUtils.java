package com.lornelia.cloud.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream chores.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /** Copies everything left in {@code in} to {@code out}; closes neither. Returns the byte count. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
