package com.ixvaza.staff;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixvaza.staff";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.73";
  public static final int VERSION_CODE = 1073;
  public static final String OAK = "YOUR_APP_KEY_PLACEHOLDER";
}
