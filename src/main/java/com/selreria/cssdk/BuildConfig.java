package com.selreria.cssdk;

/**
 * The build constants the Android build generates for this module; this build is a release build.
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
}
