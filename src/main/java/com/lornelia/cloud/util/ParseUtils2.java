/*
 * Lenient string parsing that returns a default instead of throwing: null or malformed input gives
 * def, 0 or false, and a malformed number also prints a stack trace.
 */
package com.lornelia.cloud.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseUtils2 {
    /**
     * Example: "42" gives 42, while "4.2" or "99999999999" (above the int range) gives def.
     */
    public static int parseIntOrDefault(String target, int def)
    {
        if(target==null)
            return def;

        try {
            return Integer.parseInt(target);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return def;
    }

    /**
     * "[0-9]*" with matches() requires the whole string to be digits, and the empty string also
     * matches, so "" returns true.
     */
    public static boolean isDigits(String strNum) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher match = pattern.matcher(strNum);
        if (match.matches() == false) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Boolean.parseBoolean ignores case and never throws: "TRUE" gives true, and any other text
     * gives false.
     */
    public static boolean parseBooleanSafe(String target)
    {
        if(target==null)
            return false;

        try {
            return Boolean.parseBoolean(target);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    public static int parseIntOrZero(String target)
    {
        return parseIntOrDefault(target,0);
    }

    public static long parseLongOrZero(String target)
    {
        if(target==null)
        {
            return 0;
        }

        try {
            return Long.parseLong(target);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Accepts only the two lowercase literals as compared by StringUtils.isEqual, so this can be
     * stricter than parseBooleanSafe, which also accepts "TRUE".
     */
    public static boolean isBooleanString(String val)
    {
        return StringUtils.isEqual(val,"true")||StringUtils.isEqual(val,"false");
    }

}
