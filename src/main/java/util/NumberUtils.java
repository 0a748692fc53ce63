/*
 * Parses text without throwing: spaces are trimmed, and null, non-numeric or out-of-range text
 * gives the default (0 unless given); " 42 " gives 42, "4.2" gives 0.
 */
package util;

public class NumberUtils {

    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int defValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
