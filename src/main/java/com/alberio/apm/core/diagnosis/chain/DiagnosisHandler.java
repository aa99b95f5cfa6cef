/*
 * Base link of the check chain, where each handler's check fills the shared result and decides
 * whether the next one runs.
 */
package com.alberio.apm.core.diagnosis.chain;

import com.alberio.apm.core.diagnosis.DiagnosisResult;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public abstract class DiagnosisHandler {
    public DiagnosisHandler next;
    //Whether the check succeeded
    private boolean succeeded;
    DiagnosisStep hooks;

    protected boolean cancelled;

    public abstract boolean check(DiagnosisResult result) throws IOException;

    private void setNext(DiagnosisHandler nextHandler) {
        this.next = nextHandler;
    }

    /**
     * Walks the chain from this handler, handing each the callbacks before its check; it stops at
     * the first false result or at the last link, and any IOException escapes to the caller.
     */
    public final void run(DiagnosisStep step, DiagnosisResult result) throws IOException {
        DiagnosisHandler handler = this;
        while (true) {
            handler.hooks = step;
            if ((handler.succeeded = handler.check(result)) && (handler = handler.next) != null) {
            } else {
                return;
            }
        }
    }
}
