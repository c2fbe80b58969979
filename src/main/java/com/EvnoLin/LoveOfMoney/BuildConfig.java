package com.EvnoLin.LoveOfMoney;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.EvnoLin.LoveOfMoney";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "8.34";
  public static final int VERSION_CODE = 108340000;
}
