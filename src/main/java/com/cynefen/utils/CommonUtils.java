package com.cynefen.utils;

import java.util.Collection;

public class CommonUtils {
    /**
     * Set at start when the layout runs right to left.
     */
    public static boolean isRtl = false;

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
