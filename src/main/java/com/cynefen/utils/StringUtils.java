/*
 * Null-tolerant emptiness checks; a string of spaces counts as non-empty.
 */
package com.cynefen.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
