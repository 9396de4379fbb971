package com.rensavio.ispring;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.rensavio.ispring";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.0.1";
  public static final int VERSION_CODE = 25;
}
