/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which no registry serves: only the members the
 * app calls. The stand-in adds the web view itself to the given parent, so that is its parent layout.
 */
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public final class WebCreator {
    private final WebView webView;

    WebCreator(WebView webView) {
        this.webView = webView;
    }

    public ViewGroup getWebParentLayout() {
        return webView;
    }
}
