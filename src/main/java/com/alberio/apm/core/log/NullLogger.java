/*
 * Implements Logger by discarding every call. The threshold cannot be changed: setLevel ignores
 * its argument, and getLevel always reports INFO.
 */
package com.alberio.apm.core.log;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class NullLogger implements Logger {

    public NullLogger() {
    }

    @Override
    public final int getLevel() {
        // Reports INFO (2) whatever setLevel was given, so callers that read the level see the
        // same default as the other loggers.
        return Logger.LEVEL_INFO;
    }

    @Override
    public final void setLevel(int level) {
    }

    @Override
    public final void verbose(String tag, String message) {

    }

    @Override
    public final void errorWithThrowable(String tag, String message, Throwable throwable) {

    }

    @Override
    public final void debug(String tag, String message) {

    }

    @Override
    public final void info(String tag, String message) {

    }

    @Override
    public final void warning(String tag, String message) {

    }

    @Override
    public final void error(String tag, String message) {

    }
}
