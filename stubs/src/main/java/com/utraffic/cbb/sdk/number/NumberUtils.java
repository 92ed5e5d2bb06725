// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.utraffic.cbb.sdk.number;

/**
 * Stand-in for the shared number helper (outside code).
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * The decimal long in text, or defaultValue when text is null or not a long.
     */
    public static Long parseLong(String text, Long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
