/*
 * Routes static log calls to one shared Logger chosen at runtime, starting with an AndroidLogger
 * at INFO. selectDelegate swaps the implementation and setLevel changes the threshold. Both push
 * the remembered level into the current delegate, so the threshold survives a switch.
 */
package com.alberio.apm.media.log;

import android.util.Log;

import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Static entry point that forwards log calls to the selected Logger.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class LogManager {
  private static Logger delegate = new AndroidLogger();
  /**
   * Kept apart from the delegate so that a newly selected logger receives the same threshold.
   */
  private static int level = Logger.INFO;

  private static int getLevel() {
    return level;
  }

  /**
   * A new logger is built only when the current one is of a different class, so repeated calls
   * keep the same instance; unknown values fall back to AndroidLogger. If building SpmLogger
   * throws KitNotRegisterException, the exception propagates and the previous delegate stays in
   * place.
   */
  public static void selectDelegate(int logLevel) throws KitNotRegisterException {
    switch (logLevel) {
      case LogLevel.NOOP:
        if (!(delegate instanceof NoOpLogger)) {
          delegate = new NoOpLogger();
        }
        break;
      case LogLevel.SPM:
        if (!(delegate instanceof SpmLogger)) {
          delegate = new SpmLogger();
        }
        break;
      case LogLevel.ANDROID:
      default:
        if (!(delegate instanceof AndroidLogger)) {
          delegate = new AndroidLogger();
        }
        break;
    }
    delegate.setLevel(level);
  }

  public static void debug(String tag, String message) {
    delegate.debug(tag, message);
  }

  public static void error(String tag, String message, Throwable throwable) {
    delegate.error(tag, message, throwable);
  }

  public static void setLevel(int level) {
    LogManager.level = level;
    delegate.setLevel(level);
  }

  public static void info(String tag, String message) {
    delegate.info(tag, message);
  }

  public static void warning(String tag, String message) {
    delegate.warning(tag, message);
  }

  public static void logError(String tag, String error) {
    delegate.logError(tag, error);
  }

  private static void verbose(String tag, String message) {
    delegate.verbose(tag, message);
  }

  /**
   * Writes through the delegate when it is not a NoOpLogger and the level admits info; otherwise
   * it writes straight to logcat, so the message is emitted either way.
   */
  private static void logInfoSafely(String tag, String message) {
    if (level <= Logger.INFO && !(delegate instanceof NoOpLogger)) {
      delegate.info(tag, message);
    } else {
      Log.i(tag, message);
    }
  }

  /**
   * The types of logger.
   * <ul>
   * <li>NOOP: using NoOpLogger</li>
   * <li>ANDROID: using AndroidLogger</li>
   * <li>SPM: using SpmLogger</li>
   * </ul>
   */
  @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
  public static final class LogLevel {
    public static final int NOOP = 1;
    public static final int ANDROID = 2;
    public static final int SPM = 3;

    private LogLevel() {
    }
  }

}
