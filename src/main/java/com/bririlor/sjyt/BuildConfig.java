package com.bririlor.sjyt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bririlor.sjyt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "offline";
  public static final int VERSION_CODE = 54;
  public static final String VERSION_NAME = "4.21.9.24";
  public static final boolean LOG_DEBUG = false;
}
