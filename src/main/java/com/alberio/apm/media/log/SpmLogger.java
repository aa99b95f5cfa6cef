/*
 * Sends each log call to a MUFLog bound to WSSPMKit, formatting the text as "[tag] message" and
 * dropping calls whose severity is below the configured level (INFO by default). Messages are not
 * split, and a null tag or message appears as the text null through string concatenation. Error
 * logging with a throwable appends its full stack trace text.
 */
package com.alberio.apm.media.log;

import android.util.Log;

import com.alberio.apm.media.mufkit.WSSPMKit;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.MUFLog;
import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.exception.RepeatCallException;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Writes log through the MUF framework's MUFLog,
 * prefixing each message with its tag.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class SpmLogger implements Logger {
  private int level = INFO;
  private MUFLog logger;
  /**
   * Static and volatile so that a later instance can pick up the MUFLog stored by an earlier one
   * when construction raises RepeatCallException.
   */
  private static volatile MUFLog sharedLogger;

  public SpmLogger() throws KitNotRegisterException {
    try {
      this.logger = new MUFLog(WSSPMKit.class, MUFEngine.getLogLevel());
      sharedLogger = this.logger;
      logger.logInfo("SpmLog initialized...");
    } catch (KitNotRegisterException e) {
      Log.e("SpmLog", "MufLog init failed : " + e.getMessage());
      e.printStackTrace();
      // Rethrown so that callers such as LogManager.selectDelegate do not install a logger left
      // without a MUFLog.
      throw e;
    } catch (RepeatCallException e) {
      // reuse the MUFLog created by an earlier instance
      this.logger = sharedLogger;
      e.printStackTrace();
    }
  }

  public final int getLevel() {
    return level;
  }

  public final void setLevel(int level) {
    this.level = level;
  }

  public final void verbose(String tag, String message) {
    if (this.level > VERBOSE) {
      return;
    }
    logger.logVerbose("[" + tag + "] " + message);
  }

  public final void error(String tag, String message, Throwable throwable) {
    if (this.level > ERROR) {
      return;
    }
    // For example, tag Net, message timeout and a throwable give "[Net] timeout, Exception : "
    // followed by the stack trace text.
    if (throwable != null) {
      logger.logError("[" + tag + "] " + message + ", Exception : " + Log.getStackTraceString(throwable));
    } else {
      logger.logError("[" + tag + "] " + message);
    }
  }

  public final void debug(String tag, String message) {
    if (this.level > DEBUG) {
      return;
    }
    logger.logDebug("[" + tag + "] " + message);
  }

  public final void info(String tag, String message) {
    if (this.level > INFO) {
      return;
    }
    logger.logInfo("[" + tag + "] " + message);
  }

  public final void warning(String tag, String message) {
    if (this.level > WARNING) {
      return;
    }
    logger.logWarning("[" + tag + "] " + message);
  }

  public final void logError(String tag, String error) {
    if (this.level > ERROR) {
      return;
    }
    logger.logError("[" + tag + "] " + error);
  }
}
