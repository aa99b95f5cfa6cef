/*
 * Reports a WebView's load failures to WebViewReporter and then runs the superclass handler. Each
 * failure is tagged with the URL last seen in onPageStarted and one fixed resource type.
 */
package com.alberio.apm.agent.impl.instrumentation;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alberio.apm.core.k.http.WebViewReporter;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * WebViewClient that reports the page and resource load failures of its WebView (HTTP errors,
 * network errors, TLS errors) before the app's own handling.
 */
@ModuleAnnotation("")
public class WsWebViewClient extends WebViewClient {
    private static final String RESOURCE_TYPE = "unknown";

    /**
     * Empty until the first onPageStarted; a null page URL is also stored as empty, so reports
     * never receive null for it.
     */
    private String pageUrl = "";

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageUrl = url == null ? "" : url;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Reporting is skipped when any argument is null, but the superclass call still runs.
        if (view != null && request != null && error != null) {
            WebViewReporter.reportResourceError(view, request, error, pageUrl, RESOURCE_TYPE);
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This older callback carries no request object, so the method is reported as GET.
        if (view != null && failingUrl != null) {
            WebViewReporter.reportWebError(pageUrl, view, errorCode, failingUrl, "GET", pageUrl, RESOURCE_TYPE);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (view != null && request != null && errorResponse != null) {
            WebViewReporter.reportResourceResponse(view, request, errorResponse, pageUrl, RESOURCE_TYPE);
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The failing URL comes from the SslError itself; the super call that follows applies
        // WebViewClient's default, which cancels the load.
        if (view != null && error != null && error.getUrl() != null) {
            WebViewReporter.reportWebErrorDefault(pageUrl, view, error.getUrl(), "GET", pageUrl, RESOURCE_TYPE);
        }
        super.onReceivedSslError(view, handler, error);
    }
}
