/*
 * Thin public logger over KitLogger: the constructor passes the kit class and level to the base,
 * and each log method forwards its message to the base unchanged.
 */
package com.alberio.muf;

import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.exception.RepeatCallException;
import com.alberio.muf.log.KitLogger;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Logger of one registered kit; a kit may create only one.
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class MUFLog extends KitLogger {

    public MUFLog(Class<? extends MUFKit> clazz, MUFLogLevel level) throws KitNotRegisterException, RepeatCallException {
        // Both checked exceptions can only come from the base constructor; this class adds no
        // checks.
        super(clazz, level);
    }

    @Override
    public void logVerbose(String msg) {
        super.logVerbose(msg);
    }

    @Override
    public void logDebug(String msg) {
        super.logDebug(msg);
    }

    @Override
    public void logInfo(String msg) {
        super.logInfo(msg);
    }

    @Override
    public void logWarning(String msg) {
        super.logWarning(msg);
    }

    @Override
    public void logError(String msg) {
        super.logError(msg);
    }
}
