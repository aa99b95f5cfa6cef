package com.alberio.apm.core.mufkit;

import com.alberio.apm.core.ApmLog;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Handles the messages other kits route to WSAPMKit; the APM kit takes no commands, so they are
 * logged.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public class WsApmMessageHandler {
    public void handle(String msg) {
        ApmLog.d("WsApmMessageHandler", "message: " + msg);
    }
}
