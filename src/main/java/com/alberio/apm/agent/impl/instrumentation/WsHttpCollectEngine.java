package com.alberio.apm.agent.impl.instrumentation;

import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.engine.ReportEngine;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Decides which native HTTP requests are measured: while started, every URL the black/white
 * lists let through when the network switch is on, and white-listed URLs on their own.
 */
@ModuleAnnotation("")
public final class WsHttpCollectEngine {
    private static final WsHttpCollectEngine INSTANCE = new WsHttpCollectEngine();

    private volatile boolean started = false;

    private WsHttpCollectEngine() {
    }

    public static WsHttpCollectEngine getInstance() {
        return INSTANCE;
    }

    public void start(MaspConfig config) {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Whether this URL is measured even with the HTTP switches off (white list).
     */
    public boolean enableSingleNetworkCollect(String url) {
        return started && ReportEngine.getInstance().isUrlWhiteListed(url);
    }

    public boolean enableNetworkCollect(String url) {
        if (!started || url == null) {
            return false;
        }
        ApmManager.SwitchConfig switches = ApmManager.getInstance().switches;
        boolean enabled = url.startsWith("ws") ? switches.webSocketEnabled : switches.networkEnabled;
        return (enabled && ReportEngine.getInstance().isUrlCollected(url)) || enableSingleNetworkCollect(url);
    }
}
