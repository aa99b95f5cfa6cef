package com.alberio.muf.log;

import android.text.TextUtils;
import android.util.Log;

import com.alberio.muf.MUFKit;
import com.alberio.muf.MUFLogLevel;
import com.alberio.muf.auth.Constants;
import com.alberio.muf.auth.KitEngine;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class LogFacade extends BaseLogger {
    /**
     * This class is not meant to be instantiated; the constructor always throws.
     *
     * @param clazz instance class.
     * @param level the log level code.
     * @throws Exception always.
     */
    public LogFacade(Class<? extends MUFKit> clazz, MUFLogLevel level) throws Exception {
        // super runs first, so BaseLogger's checks and tag reservation happen before the exception
        // below.
        super(clazz, level);

        throw new Exception("cannot be instantiated");
    }

    /**
     * Log the msg at INFO level with the default tag.
     *
     * @param msg the msg content.
     */
    public static void logForever(String msg) {
        logForever("MUF", msg);
    }

    /**
     * General logging methods.
     *
     * @param msg message.
     * @param tag the tag code.
     * @param level the level code.
     */
    private static void logAtLevel(String tag, String msg, MUFLogLevel level) {
        // The console level filters in every mode. With standalone on and the engine enabled, the
        // message is printed and also written to the log dir (no KitLogger). Otherwise it is only
        // printed.
        boolean standAlone = Constants.primaryFlag.get();
        if (Constants.consoleLogLevel.get().value() > level.value()) {
            return;
        }
        if (standAlone && KitEngine.isEnable()) {
            log(tag, msg, level, null, true, standAlone);
        } else {
            realLog(tag, msg, level);
        }
    }

    public static void logErrorList(String tag, String listName, List<?> errorMsgs) {
        // Nothing is logged for an empty name or a null or empty list. Example: name "Errs" with
        // items a, b gives "Errs :\n|___a\n|___b".
        if (!TextUtils.isEmpty(listName) && errorMsgs != null && errorMsgs.size() > 0) {
            StringBuilder builder = new StringBuilder(listName + " :");
            for (Object msg : errorMsgs) {
                builder.append("\n|___");
                builder.append(msg);
            }
            logAtLevel(tag, builder.toString(), MUFLogLevel.ERROR);
        }
    }

    public static void logInfoList(String listName, List<?> infoMsgs) {
        if (!TextUtils.isEmpty(listName) && infoMsgs != null && infoMsgs.size() > 0) {
            StringBuilder builder = new StringBuilder(listName + " :");
            for (Object msg : infoMsgs) {
                builder.append("\n|___");
                builder.append(msg);
            }
            logAndWrite(builder.toString(), MUFLogLevel.INFO);
        }
    }

    public static void logWarningList(String listName, List<?> warningMsgs) {
        if (!TextUtils.isEmpty(listName) && warningMsgs != null && warningMsgs.size() > 0) {
            StringBuilder builder = new StringBuilder(listName + " :");
            for (Object msg : warningMsgs) {
                builder.append("\n|___");
                builder.append(msg);
            }
            logAndWrite(builder.toString(), MUFLogLevel.WARN);
        }
    }

    public static void logWarningStackTrace(Throwable t) {
        // Logs the full stack trace text under "MUF" at WARN, subject to the console level.
        logAndWrite(Log.getStackTraceString(t), MUFLogLevel.WARN);
    }

    /**
     * Log the msg at INFO level with the given tag.
     *
     * @param tag the tag code.
     * @param msg the msg content.
     */
    public static void logInfoWithTag(String tag, String msg) {
        logAtLevel(tag, msg, MUFLogLevel.INFO);
    }

    public static void logErrorDefaultTag(String msg, List<?> errorMsgs) {
        logErrorList("MUF", msg, errorMsgs);
    }

    public static void logErrorStackTrace(Throwable t) {
        logAndWrite(Log.getStackTraceString(t), MUFLogLevel.ERROR);
    }

    public static void logWarningWithTag(String tag, String msg) {
        logAtLevel(tag, msg, MUFLogLevel.WARN);
    }

    public static void logErrorWithTag(String tag, String msg) {
        logAtLevel(tag, msg, MUFLogLevel.ERROR);
    }

    /**
     * Log the msg at INFO level under the tag with a ".Forever" suffix; it is
     * printed to the console even when the configured level is above INFO.
     *
     * @param tag the tag code.
     * @param msg the msg content.
     */
    public static void logForever(String tag, String msg) {
        tag += ".Forever";
        // When the console level is above INFO, realLog prints anyway and skips the file.
        // Otherwise the normal INFO path applies, which may also write to file.
        if (Constants.consoleLogLevel.get().value() > MUFLogLevel.INFO.value()) {
            realLog(tag, msg, MUFLogLevel.INFO);
        } else {
            logInfoWithTag(tag, msg);
        }
    }

    /**
     * Log the specified message at the given level with the default tag.
     *
     * @param msg  Message or object to log. May be null.
     */
    private static void logAndWrite(String msg, MUFLogLevel level) {
        logAtLevel("MUF", msg, level);
    }

    /**
     * Log the specified message to {@link MUFLogLevel#DEBUG}.
     *
     * @param msg  Message or object to log. May be null.
     */
    public static void logDebug(String msg) {
        logAndWrite(msg, MUFLogLevel.DEBUG);
    }

    /**
     * Log the specified message to {@link MUFLogLevel#DEBUG} with the given tag.
     *
     * @param msgs  Message or object to log. May be null.
     */
    public static void logDebug(String tag, String msgs) {
        logAtLevel(tag, msgs, MUFLogLevel.DEBUG);
    }

    /**
     * The first argument is used as the tag and the second as the list heading.
     */
    public static void logDebug(String listName, String msgList, List<?> debugMsgs) {
        if (!TextUtils.isEmpty(msgList) && debugMsgs != null && debugMsgs.size() > 0) {
            StringBuilder builder = new StringBuilder(msgList + " :");
            for (Object msg : debugMsgs) {
                builder.append("\n|___");
                builder.append(msg);
            }
            logAtLevel(listName, builder.toString(), MUFLogLevel.DEBUG);
        }
    }

    public static void logDebug(String msgList, List<?> infoMsgs) {
        logDebug("MUF", msgList, infoMsgs);
    }

    /**
     * Log the specified message to{@link MUFLogLevel#DEBUG}.
     *
     * @param t  Exception object to log.
     */
    public static void logDebug(Throwable t) {
        logAndWrite(Log.getStackTraceString(t), MUFLogLevel.DEBUG);
    }

    /**
     * Log the specified message to{@link MUFLogLevel#ERROR}.
     *
     * @param msg  Message or object to log. May be null.
     */
    public static void logError(String msg) {
        logAndWrite(msg, MUFLogLevel.ERROR);
    }

    public static void logInDebug(String msg) {
        logInDebug("MUF", msg);
    }

    public static void logInDebug(String listName, String msgList) {
    }

    public static void logInDebug(String listName, String msgList, List<?> infoMsgs) {
    }

    public static void logInDebug(String msgList, List<?> infoMsgs) {
        logInDebug("MUF", msgList, infoMsgs);
    }

    /**
     * Log the specified message to{@link MUFLogLevel#INFO}.
     *
     * @param msg  Message or object to log. May be null.
     */
    public static void logInfo(String msg) {
        logAndWrite(msg, MUFLogLevel.INFO);
    }

    /**
     * Log the specified message to{@link MUFLogLevel#VERBOSE}.
     *
     * @param msg  Message or object to log. May be null.
     */
    public static void logVerbose(String msg) {
        logAndWrite(msg, MUFLogLevel.VERBOSE);
    }

    /**
     * Log the specified message to{@link MUFLogLevel#WARN}.
     *
     * @param msg  Message or object to log. May be null.
     */
    public static void logWarning(String msg) {
        logAndWrite(msg, MUFLogLevel.WARN);
    }
}
