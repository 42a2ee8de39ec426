package com.mirivex.shop.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mirivex.shop.android";
  public static final String BUILD_TYPE = "release";
  public static final String FILES_AUTHORITY = "null.file_provider";
  public static final String PROD_END_POINT = "https://shop.example/";
  public static final String STAGING_END_POINT = "https://203.0.113.10/";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 190010000;
  public static final String VERSION_NAME = "1.0.0";
}
