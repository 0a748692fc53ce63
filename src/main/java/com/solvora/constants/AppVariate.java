package com.solvora.constants;

/**
 * Install attribution from the deferred deep link.
 */
public class AppVariate {
    public static String AD_ID = "";
    public static String USER_TYPE = "";
}
