/*
 * Turns WebView load failures and page-supplied JavaScript timing JSON into metric records, then
 * queues them for reporting or caches them for later. The error entry points each call
 * reportRequest, which builds a ResourceTimingMetric. For main-frame or matching URLs they also
 * call reportUrlError, which builds a WebTimingRecord and routes it through dispatchRecord. The
 * two JavaScript entry points parse their JSON on AsyncExecutor into ResourceTimingMetric or
 * NavigationMetric records. Every path reads the ApmManager and PreStartEngine switches at call
 * time to decide whether to record and where the record goes. Every status code passes through
 * mapErrorCode.
 */
package com.alberio.apm.core.k.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alberio.apm.agent.impl.instrumentation.WsHttpCollectEngine;
import com.alberio.apm.agent.impl.instrumentation.WsJavaScriptBridge;
import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.async.AsyncExecutor;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.engine.CubEngine;
import com.alberio.apm.core.engine.PreStartEngine;
import com.alberio.apm.core.engine.ReportEngine;
import com.alberio.apm.core.report.model.WebTimingRecord;
import com.alberio.apm.core.util.DeviceUtils;
import com.alberio.apm.core.util.NetworkUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class WebViewReporter {
    // The JavaScript bridge is stored as a view tag on the WebView.
    public static WsJavaScriptBridge getBridge(WebView webView) {
        if (webView == null) {
            return null;
        } else {
            Object tag = webView.getTag(202002200);
            // Any other kind of tag, or no tag at all, yields null instead of a
            // ClassCastException.
            return tag instanceof WsJavaScriptBridge ? (WsJavaScriptBridge)tag : null;
        }
    }

    // Maps WebView error codes to the agent's status codes; other codes pass through unchanged.
    public static int mapErrorCode(int errorCode) {
        // Example: -2 becomes 901, -8 becomes 903 and -12 becomes 904. The values -1, -3, -7 and
        // -9, and any HTTP status such as 404, reach the default branch and are returned
        // unchanged, so mapping an already mapped code like 907 again leaves it as is.
        switch(errorCode) {
        case -12:
        case -10:
            errorCode = 904;
            break;
        case -11:
        case -5:
        case -4:
            errorCode = 907;
            break;
        case -9:
        case -7:
        case -3:
        case -1:
        default:
            break;
        case -8:
            errorCode = 903;
            break;
        case -6:
            errorCode = 902;
            break;
        case -2:
            errorCode = 901;
        }

        return errorCode;
    }

    public static void reportUrlError(String url, int statusCode, String resourceType) {
        // Either switch enables it, and dispatchRecord routes the record to ReportEngine or the
        // PreStart cache.
        if (ApmManager.getInstance().switches.webViewEnabled || PreStartEngine.getInstance().moduleSwitches.webViewEnabled) {
            WebTimingRecord webTimingRecord = new WebTimingRecord(url);
            webTimingRecord.extraInfo = resourceType;
            webTimingRecord.statusCode = mapErrorCode(statusCode);
            dispatchRecord(webTimingRecord);
        }

    }

    /**
     * The status is fixed at 907, which mapErrorCode leaves unchanged. A page-level record is
     * added only when requestUrl equals secureUrl. Because equals is called on requestUrl and
     * getContext on webView, neither may be null.
     */
    public static void reportWebErrorDefault(String secureUrl, WebView webView, String requestUrl, String method, String logUrl, String resType) {
        getBridge(webView);
        reportRequest(webView.getContext(), requestUrl, method, 907, logUrl, resType);
        if (requestUrl.equals(secureUrl)) {
            reportUrlError(requestUrl, 907, logUrl);
        }

    }

    /**
     * Same flow as reportWebErrorDefault, but with the caller's error code, which reportRequest
     * and reportUrlError each map through mapErrorCode.
     */
    public static void reportWebError(String secureUrl, WebView webView, int errorCode, String requestUrl, String method, String logUrl, String resType) {
        // The request method is not available before API 21.
        String realMethod = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? "unknown" : method;
        getBridge(webView);
        reportRequest(webView.getContext(), requestUrl, realMethod, errorCode, logUrl, resType);
        if (requestUrl.equals(secureUrl)) {
            reportUrlError(requestUrl, errorCode, logUrl);
        }

    }

    /**
     * ApmManager's switch takes priority, so a record is never both queued and cached. When both
     * switches are off, the record is dropped.
     */
    public static void dispatchRecord(WebTimingRecord record) {
        boolean handled = false;
        if (ApmManager.getInstance().switches.webViewEnabled) {
            handled = true;
            ReportEngine.getInstance().enqueueReport(record);
        }

        if (!handled && PreStartEngine.getInstance().moduleSwitches.webViewEnabled) {
            PreStartEngine.getInstance().cacheData(record);
        }

    }

    public static void reportRequest(Context context, String url, String method, int statusCode, String logUrl, String resType) {
        // Recording happens if either master switch is on, or if per-URL collection is enabled for
        // this URL.
        boolean enabled = PreStartEngine.getInstance().moduleSwitches.masterEnabled || ApmManager.getInstance().switches.masterEnabled || WsHttpCollectEngine.getInstance().enableSingleNetworkCollect(url);
        if (enabled) {
            ResourceTimingMetric item = new ResourceTimingMetric();
            // The timestamp is taken when this error is reported.
            item.startTime = System.currentTimeMillis();
            item.setUrl(url);
            item.setMethod(method == null ? "GET" : method);
            if (context != null) {
                item.setNetworkType(NetworkUtils.getNetworkName(context));
                item.setNetworkName(NetworkUtils.getOperator(context));
            }

            // These error records always carry a body size of zero.
            item.setBodySize(0L);
            item.setStatusCode(mapErrorCode(statusCode));
            item.extraInfo = logUrl;
            item.resourceType = resType;
            // The contentType field carries CubEngine's last action id rather than a MIME type.
            item.contentType = CubEngine.getInstance().getLastActionId();
            // Routing here gives the pre-start master switch priority over ReportEngine, the
            // reverse of dispatchRecord's order.
            if (PreStartEngine.getInstance().moduleSwitches.masterEnabled) {
                PreStartEngine.getInstance().cacheData(item);
            } else {
                ReportEngine.getInstance().enqueueReport(item);
            }
        }

    }

    /**
     * The switch check runs on the caller's thread. The JSON parsing and record building run later
     * on AsyncExecutor, so the captured arguments must stay valid until then.
     */
    public static void reportJsResource(final WsJavaScriptBridge.WebViewState state, final String url, final String json, final String startUrl, final String endUrl, final long loadEndTime) {
        if (!PreStartEngine.getInstance().moduleSwitches.masterEnabled && !ApmManager.getInstance().switches.masterEnabled && !WsHttpCollectEngine.getInstance().enableSingleNetworkCollect(url)) {
            return;
        }

        AsyncExecutor.submit(new Runnable() {
            public final void run() {
                try {
                    String lastActionId = CubEngine.getInstance().getLastActionId();
                    // The JSON must be an array of objects. A JSONException on one entry stops the
                    // loop, but records already queued or cached from earlier entries stay there.
                    JSONArray entries = new JSONArray(json);

                    for(int i = 0; i < entries.length(); ++i) {
                        JSONObject statsUrl = entries.getJSONObject(i);
                        String resourceUrl = statsUrl.optString("name");
                        if (resourceUrl != null) {
                            DeviceUtils.getHost(resourceUrl);
                            // Each array entry becomes its own record, timed against loadEndTime
                            // and the shared WebViewState.
                            HttpMetric record = new ResourceTimingMetric(state, statsUrl, loadEndTime);
                            record.extraInfo = startUrl;
                            record.resourceType = endUrl;
                            record.contentType = lastActionId;
                            if (PreStartEngine.getInstance().moduleSwitches.masterEnabled) {
                                PreStartEngine.getInstance().cacheData(record);
                            } else {
                                ReportEngine.getInstance().enqueueReport(record);
                            }
                        }
                    }
                } catch (JSONException e) {
                    ApmLog.w("[WSAPM]", "reportJsResource error: " + e.getMessage());
                }

                // This cleanup sits outside the try block, so it runs after every parse, whether
                // or not the parse succeeded.
                state.removeMethodInfoByType("xhr");
                state.removeExpiredMethodInfo();
            }
        });
    }

    public static void reportJsTiming(final WsJavaScriptBridge.WebViewState state, final String url, final String json, final String startUrl, final String endUrl) {
        // An empty URL returns before any switch is consulted, because the URL feeds both the
        // per-URL check and the record.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!PreStartEngine.getInstance().moduleSwitches.masterEnabled && !ApmManager.getInstance().switches.masterEnabled && !WsHttpCollectEngine.getInstance().enableSingleNetworkCollect(url)) {
            return;
        }

        AsyncExecutor.submit(new Runnable() {
            public final void run() {
                try {
                    // Unlike reportJsResource, the JSON here is a single object, which yields one
                    // NavigationMetric.
                    JSONObject record = new JSONObject(json);
                    HttpMetric rec = new NavigationMetric(state, url, record);
                    rec.extraInfo = startUrl;
                    rec.resourceType = endUrl;
                    DeviceUtils.getHost(url);
                    rec.contentType = CubEngine.getInstance().getLastActionId();
                    if (PreStartEngine.getInstance().moduleSwitches.masterEnabled) {
                        PreStartEngine.getInstance().cacheData(rec);
                    } else {
                        ReportEngine.getInstance().enqueueReport(rec);
                    }

                } catch (JSONException e) {
                    ApmLog.w("[WSAPM]", "reportJsTiming error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * The response's HTTP status, for example 500, is recorded as is, since mapErrorCode changes
     * only negative codes. A WebTimingRecord is added only when the request is for the main frame.
     */
    public static void reportResourceResponse(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse, String startUrl, String endUrl) {
        String requestUrl = request.getUrl().toString();
        getBridge(webView);
        reportRequest(webView.getContext(), requestUrl, request.getMethod(), errorResponse.getStatusCode(), startUrl, endUrl);
        if (request.isForMainFrame()) {
            reportUrlError(requestUrl, errorResponse.getStatusCode(), startUrl);
        }

    }

    /**
     * The WebResourceError code goes through mapErrorCode, so -2 is recorded as 901 in both the
     * request record and any main-frame page record.
     */
    public static void reportResourceError(WebView webView, WebResourceRequest request, WebResourceError error, String startUrl, String endUrl) {
        String requestUrl = request.getUrl().toString();
        getBridge(webView);
        reportRequest(webView.getContext(), requestUrl, request.getMethod(), error.getErrorCode(), startUrl, endUrl);
        if (request.isForMainFrame()) {
            reportUrlError(requestUrl, error.getErrorCode(), startUrl);
        }

    }
}
