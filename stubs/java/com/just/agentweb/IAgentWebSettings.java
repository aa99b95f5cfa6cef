/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which no registry serves: only the members the
 * app calls, handing on to the platform WebView.
 */
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {
    IAgentWebSettings<?> toSetting(WebView webView);

    T getWebSettings();
}
