/*
 * Forwards each log call to the Logger held in a static volatile field. initLog can swap that
 * Logger at runtime, and until then logcat is used. initLog carries the current level over to the
 * new logger. print bypasses the logger entirely.
 */
package com.alberio.apm.core;

import android.util.Log;

import com.alberio.apm.core.log.AndroidLogger;
import com.alberio.apm.core.log.Logger;
import com.alberio.apm.core.log.MufLogger;
import com.alberio.apm.core.log.NullLogger;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Log of the APM SDK; writes through the logger that initLog chose (logcat until then).
 */
@ModuleAnnotation("")
public final class ApmLog {
    /**
     * Volatile so that a logger swapped in by initLog is seen by every thread that logs
     * afterwards.
     */
    private static volatile Logger logger = new AndroidLogger();

    private ApmLog() {
    }

    public static void initLog(WsApm.ApmLogType type) {
        Logger next;
        if (type == WsApm.ApmLogType.MUF) {
            // If MufLogger cannot be constructed, logging falls back to logcat instead of failing.
            try {
                next = new MufLogger();
            } catch (Exception e) {
                next = new AndroidLogger();
            }
        } else if (type == WsApm.ApmLogType.NONE) {
            next = new NullLogger();
        } else {
            next = new AndroidLogger();
        }
        // Copying the level means a setLevel made before initLog survives the swap.
        next.setLevel(logger.getLevel());
        logger = next;
    }

    public static void setLevel(int level) {
        logger.setLevel(level);
    }

    public static int getLevel() {
        return logger.getLevel();
    }

    public static void v(String tag, String msg) {
        logger.verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        logger.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        logger.info(tag, msg);
    }

    public static void w(String tag, String msg) {
        logger.warning(tag, msg);
    }

    public static void e(String tag, String msg) {
        logger.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        logger.errorWithThrowable(tag, msg, throwable);
    }

    /**
     * Status lines that show whatever the level.
     */
    public static void print(String tag, String msg) {
        // Writes to logcat directly, even after initLog chose NONE. String.valueOf turns a null
        // msg into "null".
        Log.i(tag, String.valueOf(msg));
    }
}
