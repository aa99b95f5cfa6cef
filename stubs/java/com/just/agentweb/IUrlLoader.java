/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which no registry serves: only the members the
 * app calls, handing on to the platform WebView.
 */
package com.just.agentweb;

import android.webkit.WebView;

public final class IUrlLoader {
    private final WebView webView;

    IUrlLoader(WebView webView) {
        this.webView = webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
