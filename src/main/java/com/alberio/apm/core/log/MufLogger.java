/*
 * Sends log calls to a MUFLog bound to WSAPMKit, prefixing each message with its tag in brackets.
 * Calls are dropped when the threshold is above their severity. The static sharedLogger holds the
 * MUFLog from the first successful construction, so a later instance whose construction throws
 * RepeatCallException reuses it instead of failing.
 */
package com.alberio.apm.core.log;

import android.util.Log;

import com.alberio.apm.core.mufkit.WSAPMKit;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.MUFLog;
import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.exception.RepeatCallException;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class MufLogger implements Logger {

    /**
     * 2 matches Logger.LEVEL_INFO, and the numeric checks in each method use the same 0 to 4 scale
     * as the Logger constants.
     */
    private int level = 2;

    private MUFLog logger;
    /**
     * Volatile so that an instance constructed on another thread sees the MUFLog stored by an
     * earlier construction.
     */
    private static volatile MUFLog sharedLogger;

    public MufLogger() throws KitNotRegisterException {
        try {
            this.logger = new MUFLog(WSAPMKit.class, MUFEngine.getLogLevel());
            sharedLogger = this.logger;
            this.logger.logInfo("ApmLog initialized...");
        } catch (KitNotRegisterException e) {
            Log.e("ApmLog", "MufLog init failed : " + e.getMessage());
            e.printStackTrace();
            // Rethrown so the caller learns that no logger could be bound; the instance is never
            // returned in that case.
            throw e;
        } catch (RepeatCallException e) {
            // reuse the MUFLog created by an earlier instance
            this.logger = sharedLogger;
            e.printStackTrace();
        }

    }

    @Override
    public final int getLevel() {
        return this.level;
    }

    @Override
    public final void setLevel(int level) {
        this.level = level;
    }

    @Override
    public final void verbose(String tag, String message) {
        if (this.level > 0) return;
        this.logger.logVerbose("[" + tag + "] " + message);
    }

    @Override
    public final void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (this.level > 4) return;
        // With a throwable, its full stack trace text is appended after ", Exception : "; without
        // one, only the tag and message are logged.
        if (throwable != null) {
            this.logger.logError("[" + tag + "] " + message + ", Exception : " + Log.getStackTraceString(throwable));
        } else {
            this.logger.logError("[" + tag + "] " + message);
        }

    }

    @Override
    public final void debug(String tag, String message) {
        if (this.level > 1) return;
        this.logger.logDebug("[" + tag + "] " + message);

    }

    @Override
    public final void info(String tag, String message) {
        if (this.level > 2) return;
        this.logger.logInfo("[" + tag + "] " + message);
    }

    @Override
    public final void warning(String tag, String message) {
        if (this.level > 3) return;
        this.logger.logWarning("[" + tag + "] " + message);
    }

    @Override
    public final void error(String tag, String message) {
        if (this.level > 4) return;
        this.logger.logError("[" + tag + "] " + message);
    }
}
