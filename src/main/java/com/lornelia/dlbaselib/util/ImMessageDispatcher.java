package com.lornelia.dlbaselib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text coding of the IM / push WebSocket frames: Base64 (no wrap) of the UTF-8 message.
 */
public class ImMessageDispatcher {

    public static String encode(String message) {
        return Base64.encodeToString(String.valueOf(message).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The message of an encoded frame; throws IllegalArgumentException for text that is not Base64. */
    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
