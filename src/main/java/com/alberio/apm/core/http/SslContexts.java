package com.alberio.apm.core.http;

import com.alberio.muf.plugin.ModuleAnnotation;

import javax.net.ssl.SSLContext;

/**
 * The TLS context of the SDK's own requests: TLS 1.2 with the platform's trust store; null when
 * the platform has none.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class SslContexts {
    private static SSLContext context;

    private SslContexts() {
    }

    public static synchronized SSLContext getContext() {
        if (context == null) {
            try {
                SSLContext created = SSLContext.getInstance("TLSv1.2");
                created.init(null, null, null);
                context = created;
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }
}
