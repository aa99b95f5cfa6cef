/*
 * Each method maps a level name to one android.util.Log call: verbose to Log.v, debug to Log.d,
 * info to Log.i, warn to Log.w, and both error forms to Log.e.
 */
package com.alberio.apm.media.support;

import android.util.Log;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Thin wrappers over android.util.Log. Tag, message and throwable are passed through unchanged.
 */
@Deprecated
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class LogUtils {

    private static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    /**
     * With the Throwable overload, Log.e appends the throwable's stack trace to the message.
     */
    private static void errorWithThrowable(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    private static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    private static void info(String tag, String message) {
        Log.i(tag, message);
    }

    private static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    private static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
