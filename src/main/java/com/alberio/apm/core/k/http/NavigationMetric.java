/*
 * Builds an HttpMetric for a WebView page navigation from a timing JSON object keyed by the
 * browser Navigation Timing names, plus the request method recorded in the WebView state. The
 * constructor derives each phase from a pair of timestamps, then fills fixed values for redirect
 * time, redirect URL, status 200 and initiator type "navigation". Any exception is caught and
 * printed. Fields set before the failure keep their values, and the rest keep the HttpMetric
 * defaults.
 */
package com.alberio.apm.core.k.http;

import android.app.Application;

import com.alberio.apm.agent.impl.instrumentation.WsJavaScriptBridge;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.util.NetworkUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONObject;

@ModuleAnnotation("")
public final class NavigationMetric extends HttpMetric {
    private String requestUrl;
    private JSONObject timing;

    public NavigationMetric(WsJavaScriptBridge.WebViewState state, String requestUrl, JSONObject timing) {
        this.requestUrl = requestUrl;
        this.timing = timing;
        Application application;
        try {
            // URL
            this.setUrl(this.requestUrl);

            // 请求方法
            String method = state.getMethodInfo(requestUrl);
            // A navigation with no recorded method is reported as GET.
            this.setMethod(method == null ? "GET" : method);

            // 消息发出时间
            long niceFetchStart = this.timing.optLong("fetchStart");
            // optLong returns 0 for an absent key, so 0 means fetchStart is missing and
            // navigationStart is used in its place.
            if (niceFetchStart == 0) {
                niceFetchStart = this.timing.optLong("navigationStart");
            }
            this.startTime = niceFetchStart;

            // 域名查询时间
            this.setDnsTime(this.timing.optLong("domainLookupEnd") - this.timing.optLong("domainLookupStart"));

            // 重定向时间
            this.setRedirectTime(0);

            // 请求时间
            long responseStart = this.timing.optLong("responseStart");
            // Request time runs from sending the request to the first response byte, e.g.
            // requestStart 200 and responseStart 350 give 150.
            this.setRequestTime(responseStart - this.timing.optLong("requestStart"));

            long responseEnd = this.timing.optLong("responseEnd");
            // Without responseStart, response time is measured from fetch start, e.g. fetchStart
            // 1000 and responseEnd 1400 give 400.
            if (responseStart != 0) {
                this.setResponseTime(responseEnd - responseStart);
            } else {
                this.setResponseTime(responseEnd - niceFetchStart);
            }

            long connectStart = this.timing.optLong("connectStart");
            long connectEnd = this.timing.optLong("connectEnd");
            long secureConnectionStart = this.timing.optLong("secureConnectionStart");
            // With a TLS start the connect phase is split, e.g. connectStart 100,
            // secureConnectionStart 130 and connectEnd 180 give connect 30 and SSL 50.
            if (secureConnectionStart == 0) {
                // 不是HTTPS
                this.setConnectTime(connectEnd - connectStart);
                this.setSslTime(0);
            } else {
                this.setConnectTime(secureConnectionStart - connectStart);
                this.setSslTime(connectEnd - secureConnectionStart);
            }

            // 跳转后的URL
            this.setRedirectUrl("");

            application = ApmManager.getInstance().application;
            // Without an application instance, network type and name keep their "unknown"
            // defaults.
            if (application != null) {
                this.setNetworkType(NetworkUtils.getNetworkName(application));
            }
            if (application != null) {
                this.setNetworkName(NetworkUtils.getOperator(application));
            }

            // 返回内容大小
            long decodedBodySize = this.timing.optLong("encodedBodySize");
            this.setBodySize(decodedBodySize);

            // 状态码
            this.setStatusCode(200);

            this.initiatorType = "navigation";
            this.queueTime = -1L;
            this.blockedTime = -1L;
            // duration is assigned directly and skips validateTime, so values over 30 minutes are
            // not negated. A responseEnd earlier than the start gives -1.
            this.duration = responseEnd < niceFetchStart ? -1 : responseEnd - niceFetchStart;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
