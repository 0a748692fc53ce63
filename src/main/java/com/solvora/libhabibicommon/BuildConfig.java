package com.solvora.libhabibicommon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.solvora.libhabibicommon";
  public static final String BUILD_TYPE = "release";
  public static final String PROTOCOL_URL = "http://service.example/";
  public static final String BASE_URL = "https://service.example/";
  public static final String BASE_URL_CORE = "https://coreapi.example/";
  public static final String BASE_URL_ACTIVITY = "https://activity.example/";
  public static final String VERSION_NAME = "1.1";
  public static final int VERSION_CODE = 1;
  public static final String GOIM_HOST = "im.example";
}
