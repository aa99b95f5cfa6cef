/*
 * Stands in for WebView.setWebViewClient at rewritten call sites: it passes the client straight
 * through, and makes no call at all when the WebView is null.
 */
package com.alberio.apm.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Replaces WebView.setWebViewClient calls in instrumented code.
 */
@ModuleAnnotation("")
public final class WsWebViewInstrumentation {
    private WsWebViewInstrumentation() {
    }

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }
}
