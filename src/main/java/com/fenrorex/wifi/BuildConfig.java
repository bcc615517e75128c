package com.fenrorex.wifi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenrorex.wifi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yunyiben";
  public static final int VERSION_CODE = 365;
  public static final String VERSION_NAME = "V3.6.5";
}
