package com.nordeno.glwzry;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nordeno.glwzry";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Baidu";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "1.3";
}
