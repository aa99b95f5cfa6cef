/*
 * Base for per-kit loggers: the constructor registers the kit's tag through BaseLogger and points
 * file output at the kit directory. Every level method goes through logAndWrite(), which filters
 * by level and decides whether to write to a file before calling BaseLogger.log().
 */
package com.alberio.muf.log;

import android.util.Log;

import com.alberio.muf.MUFKit;
import com.alberio.muf.MUFLogLevel;
import com.alberio.muf.auth.Constants;
import com.alberio.muf.auth.StoragePaths;
import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.exception.RepeatCallException;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public abstract class KitLogger extends BaseLogger {
    private String tag = "";
    Class<? extends MUFKit> kitClazz;
    /**
     * Threshold used outside standalone mode; setLevel() changes it.
     */
    protected MUFLogLevel curLevel;

    public KitLogger(Class<? extends MUFKit> clazz, MUFLogLevel level) throws KitNotRegisterException, RepeatCallException {
        super(clazz, level);
        this.kitClazz = clazz;
        this.tag = clazz.getSimpleName();
        this.logRootDirectory = StoragePaths.getKitDir();
        this.curLevel = level;
    }

    /**
     * @param msg message.
     * @param level the level code.
     */
    private void logAndWrite(String msg, MUFLogLevel level) {
        boolean writeLog = false;
        if (!isInitSuccess()) {
            Log.e("MUF","this logger init error!!!!");
            return;
        }
        if (isWriteLog) {
            // if open log file use this.
            writeLog = true;
        }

        // In standalone mode the global console level filters instead of curLevel, and a message
        // that passes is always written to file, whatever isWriteLog holds.
        boolean isStandAlone = Constants.primaryFlag.get();
        if (isStandAlone) {
            // if is standAlone, then compare consoleLogLevel with level.
            if (Constants.consoleLogLevel.get().value() > level.value()) {
                return;
            }
            writeLog = true;
        } else {
            // if is not standAlone, then compare curLevel with level.
            if (curLevel.value() > level.value()) {
                return;
            }
        }

        // Console output follows isPrintLog, which starts as true.
        KitLogger.log(this.tag, msg, level, this, isPrintLog, writeLog);

    }

    protected MUFLogLevel getLevel() {
        return this.curLevel;
    }

    protected void logDebug(String msg) {
        this.logAndWrite(msg, MUFLogLevel.DEBUG);
    }

    protected void logError(String msg) {
        this.logAndWrite(msg, MUFLogLevel.ERROR);
    }

    protected void logInfo(String msg) {
        this.logAndWrite(msg, MUFLogLevel.INFO);
    }

    protected void logVerbose(String msg) {
        this.logAndWrite(msg, MUFLogLevel.VERBOSE);
    }

    protected void logWarning(String msg) {
        this.logAndWrite(msg, MUFLogLevel.WARN);
    }

    /**
     * Only affects filtering outside standalone mode, where curLevel is compared.
     */
    public void setLevel(MUFLogLevel level) {
        this.curLevel = level;
    }
}
