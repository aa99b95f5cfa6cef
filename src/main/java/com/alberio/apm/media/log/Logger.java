/*
 * Common contract for the loggers; severities run from VERBOSE 0 to ERROR 4, and AndroidLogger and
 * SpmLogger ignore calls whose severity is below their level.
 */
package com.alberio.apm.media.log;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public interface Logger {

  int VERBOSE = 0;
  int DEBUG = 1;
  int INFO = 2;
  int WARNING = 3;
  int ERROR = 4;

  int getLevel();

  void setLevel(int level);

  void verbose(String tag, String message);

  void error(String tag, String message, Throwable throwable);

  void debug(String tag, String message);

  void info(String tag, String message);

  void warning(String tag, String message);

  void logError(String tag, String error);
}
