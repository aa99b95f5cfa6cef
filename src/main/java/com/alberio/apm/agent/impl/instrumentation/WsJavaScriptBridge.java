/*
 * Receives measurements from script running in one WebView and passes them on to WebViewReporter.
 * Page and resource timing go to the reporter along with this bridge's WebViewState.
 * logJsHttpRequest records a request method per URL in that state, and the public WebViewState
 * methods read those entries, drop them by kind or drop them once expired. Script errors and debug
 * text only go to the log.
 */
package com.alberio.apm.agent.impl.instrumentation;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.k.http.WebViewReporter;
import com.alberio.apm.core.report.model.WebTimingRecord;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "wsJsBridge" object of an instrumented WebView: the injected script hands it page timing,
 * resource timing, script errors and the requests the page makes.
 */
@ModuleAnnotation("")
public class WsJavaScriptBridge {
    private static final String TAG = "WsJavaScriptBridge";

    /**
     * Held weakly so the bridge does not keep the WebView alive; getWebView returns null once the
     * view has been collected.
     */
    private final WeakReference<WebView> webViewRef;
    public final WebViewState state = new WebViewState();

    public WsJavaScriptBridge(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    public WebView getWebView() {
        return webViewRef.get();
    }

    @JavascriptInterface
    public String generateWebId() {
        return UUID.randomUUID().toString();
    }

    @JavascriptInterface
    public void logDebug(String message) {
        ApmLog.d(TAG, message);
    }

    @JavascriptInterface
    public void logJsError(long navigationStart, String json, String webId) {
        ApmLog.w(TAG, "js error (" + webId + ", start " + navigationStart + "): " + json);
    }

    /**
     * One page's navigation timing: a page record (maa-webview) and the page request itself.
     */
    @JavascriptInterface
    public void logJsTiming(String url, String json, String webId) {
        // A record built from the URL and raw timing JSON, with the webId as extra info, is
        // dispatched first; then the same URL goes into two argument positions of reportJsTiming.
        WebTimingRecord record = new WebTimingRecord(url);
        record.navigationTiming = json;
        record.extraInfo = webId;
        WebViewReporter.dispatchRecord(record);
        WebViewReporter.reportJsTiming(state, url, json, url, webId);
    }

    @JavascriptInterface
    public void logJsResource(String url, String json, String webId, long navigationStart) {
        WebViewReporter.reportJsResource(state, url, json, url, webId, navigationStart);
    }

    /**
     * Remembers the method of a request the page sends (kind: xhr, fetch, form, beacon) until its
     * resource timing arrives.
     */
    @JavascriptInterface
    public void logJsHttpRequest(String documentUrl, String kind, String url, String method) {
        state.putMethodInfo(url, kind, method);
    }

    @ModuleAnnotation("")
    public static final class WebViewState {
        /** entries older than this are dropped */
        static final long EXPIRE_MILLIS = 60_000;

        /**
         * Keyed by request URL, so a second request to the same URL replaces the first one's
         * entry. Concurrent because Android calls JavaScript interface methods on a background
         * thread rather than the UI thread.
         */
        private final Map<String, MethodInfo> methods = new ConcurrentHashMap<>();

        void putMethodInfo(String url, String kind, String method) {
            // A null URL is dropped, since ConcurrentHashMap rejects null keys.
            if (url != null) {
                methods.put(url, new MethodInfo(kind, method, System.currentTimeMillis()));
            }
        }

        public String getMethodInfo(String url) {
            MethodInfo info = url == null ? null : methods.get(url);
            return info == null ? null : info.method;
        }

        public void removeMethodInfoByType(String kind) {
            Iterator<MethodInfo> it = methods.values().iterator();
            while (it.hasNext()) {
                // Stored kinds are never null, because MethodInfo maps null to an empty string, so
                // this equals cannot throw; a null kind argument matches nothing.
                if (it.next().kind.equals(kind)) {
                    it.remove();
                }
            }
        }

        public void removeExpiredMethodInfo() {
            long now = System.currentTimeMillis();
            Iterator<MethodInfo> it = methods.values().iterator();
            while (it.hasNext()) {
                // An entry is removed only when strictly older than EXPIRE_MILLIS: one stored at
                // 1,000 ms survives a sweep at 61,000 ms and is removed at 61,001 ms.
                if (now - it.next().time > EXPIRE_MILLIS) {
                    it.remove();
                }
            }
        }
    }

    private static final class MethodInfo {
        final String kind;
        final String method;
        final long time;

        MethodInfo(String kind, String method, long time) {
            this.kind = kind == null ? "" : kind;
            this.method = method;
            this.time = time;
        }
    }
}
