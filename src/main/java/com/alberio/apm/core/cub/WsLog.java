/*
 * Thin layer over android.util.Log with the default tag "WsCub". The debug, info, verbose and warn
 * methods print only when WsCub.isDebug is true, while the private error methods always print.
 * Overloads that take a tag replace the default tag for that one message.
 */
package com.alberio.apm.core.cub;

import android.util.Log;

import com.alberio.apm.core.WsCub;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class WsLog {

    public static final String TAG = "WsCub";

    public static void logDebug(String msg) {
        if (WsCub.isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (WsCub.isDebug) {
            Log.d(tag, msg);
        }
    }

    /**
     * Not gated on WsCub.isDebug, unlike the other levels.
     */
    private static void logError(String msg) {
        Log.e(TAG, msg);
    }

    private static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    private static void logError(String tag, String msg, Throwable error) {
        Log.e(tag, msg, error);
    }

    public static void logInfo(String msg) {
        if (WsCub.isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (WsCub.isDebug) {
            Log.i(tag, msg);
        }
    }

    private static void logVerbose(String msg) {
        if (WsCub.isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (WsCub.isDebug) {
            Log.v(tag, msg);
        }
    }

    /**
     * The only public warn overload. It passes the throwable through so Log prints its stack
     * trace.
     */
    public static void logWarn(String msg, Throwable throwable) {
        if (WsCub.isDebug) {
            Log.w(TAG, msg, throwable);
        }
    }

    private static void logWarn(String msg) {
        if (WsCub.isDebug) {
            Log.w(TAG, msg);
        }
    }

    private static void logWarn(String tag, String msg) {
        if (WsCub.isDebug) {
            Log.w(tag, msg);
        }
    }
}
