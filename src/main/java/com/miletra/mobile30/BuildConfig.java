package com.miletra.mobile30;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.miletra.mobile30";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodMobile30";
  public static final int VERSION_CODE = 242;
  public static final String VERSION_NAME = "@string/app_version_name";
  public static final boolean isLoggable = false;
  public static final String FLAVOR_api = "mobile30";
  public static final String FLAVOR_base = "prod";
}
