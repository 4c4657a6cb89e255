package com.ralvanix.galrenor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mx.galrenor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mx";
  public static final int VERSION_CODE = 230;
  public static final String VERSION_NAME = "1.6.7";
}
