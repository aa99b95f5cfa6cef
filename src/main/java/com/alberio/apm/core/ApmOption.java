package com.alberio.apm.core;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Start options of WsApm.
 */
@ModuleAnnotation("")
public class ApmOption {
    /** bit 1: warm up the WebView module before the remote config arrives */
    private int preStartModules = 0;
    private boolean supportMultiProcess = false;

    public void setPreStartModules(int preStartModules) {
        this.preStartModules = preStartModules;
    }

    public int getPreStartModules() {
        return preStartModules;
    }

    public void setSupportMultiProcess(boolean supportMultiProcess) {
        this.supportMultiProcess = supportMultiProcess;
    }

    public boolean getSupportMultiProcess() {
        return supportMultiProcess;
    }
}
