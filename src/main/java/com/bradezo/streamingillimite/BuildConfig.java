package com.bradezo.streamingillimite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bradezo.streamingillimite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.2";
  // Fields from build type: release
  public static final String CREATE_ACCOUNT_URL = "http://www.track2cash.com/click.php?t2c=YOUR_T2C_ID";
  public static final boolean LOG = false;
}
