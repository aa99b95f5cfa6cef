/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which no registry serves: only the members the
 * app calls, handing on to the platform WebView.
 */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
