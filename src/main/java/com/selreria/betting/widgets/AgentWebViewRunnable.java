/*
 * Defers a bottom scroll: it captures a WebView and its AgentWebView when built, then passes both
 * to AgentWebView.AgentWebViewClient.scrollToBottom on whatever thread runs it.
 */
package com.selreria.betting.widgets;

import android.webkit.WebView;

public final class AgentWebViewRunnable implements java.lang.Runnable {
    public final WebView webView;
    public final AgentWebView agentWebView;

    public AgentWebViewRunnable(WebView webView, AgentWebView agentWebView) {
        this.webView = webView;
        this.agentWebView = agentWebView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AgentWebView.AgentWebViewClient.scrollToBottom(this.webView, this.agentWebView);
    }
}
