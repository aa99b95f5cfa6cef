/*
 * Installed by LogManager.selectDelegate for LogLevel.NOOP, and treated by
 * LogManager.logInfoSafely as the signal to write to logcat directly instead.
 */
package com.alberio.apm.media.log;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Logger that discards all log output.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class NoOpLogger implements Logger {

  /**
   * Reports INFO whatever was passed to setLevel, since no level is stored.
   */
  public final int getLevel() {
    return INFO;
  }

  public final void setLevel(int level) {
    // ignorable
  }

  public final void verbose(String tag, String message) {
    // ignorable
  }

  public final void error(String tag, String message, Throwable throwable) {
    // ignorable
  }

  public final void debug(String tag, String message) {
    // ignorable
  }

  public final void info(String tag, String message) {
    // ignorable
  }

  public final void warning(String tag, String message) {
    // ignorable
  }

  public final void logError(String tag, String error) {
    // ignorable
  }
}
