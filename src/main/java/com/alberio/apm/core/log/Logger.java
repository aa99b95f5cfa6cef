/*
 * Shared contract for the log back ends: five severities numbered 0 (verbose) to 4 (error), a
 * settable threshold, and one tag-and-message method per severity.
 */
package com.alberio.apm.core.log;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public interface Logger {

    int LEVEL_VERBOSE = 0;

    int LEVEL_DEBUG = 1;

    int LEVEL_INFO = 2;

    int LEVEL_WARNING = 3;

    int LEVEL_ERROR = 4;

    int getLevel();

    void setLevel(int level);

    void verbose(String tag, String message);

    void errorWithThrowable(String tag, String message, Throwable throwable);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warning(String tag, String message);

    void error(String tag, String message);

}
