/*
 * Stands in for URL.openConnection at rewritten call sites and returns exactly what
 * url.openConnection() gives, with no wrapper, so no measurement is added here.
 */
package com.alberio.apm.agent.impl.instrumentation;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Replaces URL.openConnection calls in instrumented code.
 */
@ModuleAnnotation("")
public final class WsURLConnectionInstrumentation {
    private WsURLConnectionInstrumentation() {
    }

    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
