package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

/**
 * Cleans a keyboard or category name typed by the user: only letters (any script), digits,
 * spaces, '_' and '-' are kept.
 */
public final class InputFilterUtil {

    private InputFilterUtil() {
    }

    public static String filter(String input) {
        if (input == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            if (Character.isLetterOrDigit(cp) || cp == ' ' || cp == '_' || cp == '-') {
                out.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return out.toString();
    }
}
