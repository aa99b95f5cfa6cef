/*
 * Builds an HttpMetric for one resource loaded inside a WebView from a resource-timing JSON entry
 * whose times are offsets from navigationStart. The constructor turns the start offset into an
 * absolute time and derives phase durations as the navigation case does. It falls back to the
 * entry's duration when responseEnd is absent, maps the initiator type onto a fixed list, and
 * finally derives blocked time from the same entry. Exceptions are caught and printed, so any
 * fields not yet reached keep their HttpMetric defaults.
 */
package com.alberio.apm.core.k.http;

import android.app.Application;
import android.text.TextUtils;

import com.alberio.apm.agent.impl.instrumentation.WsJavaScriptBridge;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.util.NetworkUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Arrays;

import org.json.JSONObject;

@ModuleAnnotation("")
public final class ResourceTimingMetric extends HttpMetric {
    /**
     * Initiator types accepted as known; anything else is recorded as "other".
     */
    private static final String[] initiatorTypes = {"link", "script", "img", "iframe", "css", "xmlhttprequest", "fetch", "unknown"};
    private JSONObject timing;

    /**
     * Leaves every field at its HttpMetric default, with timing null.
     */
    public ResourceTimingMetric() {}

    public ResourceTimingMetric(WsJavaScriptBridge.WebViewState state, JSONObject timing, long navigationStart) {
        this.timing = timing;
        Application application;

        try {
            application = ApmManager.getInstance().application;

            // 消息发出时间
            long niceFetchStart = this.timing.optLong("fetchStart");
            if (niceFetchStart == 0) {
                niceFetchStart = this.timing.optLong("startTime"); // Fallback
            }
            // Offsets become absolute times, e.g. navigationStart 1000000 and fetchStart 250 give
            // startTime 1000250.
            this.startTime = navigationStart + niceFetchStart;

            // URL
            this.setUrl(this.timing.optString("name", "unknown"));

            // 请求方法
            String methodInfo = state.getMethodInfo(url);
            // A null method becomes "", which setMethod in turn records as "unknown".
            this.setMethod(methodInfo == null ? "" : methodInfo);

            // 域名查询时间
            this.setDnsTime(this.timing.optLong("domainLookupEnd") - this.timing.optLong("domainLookupStart"));

            // 重定向时间
            this.setRedirectTime(0);

            // 请求时间
            long responseStart = this.timing.optLong("responseStart");
            this.setRequestTime(responseStart - this.timing.optLong("requestStart"));

            long responseEnd = this.timing.optLong("responseEnd", -1);
            // The -1 default tells a missing responseEnd apart from a present zero. When it is
            // missing, the entry's duration becomes the response time, with negatives stored as
            // -1.
            if (responseEnd < 0) {
                long duration = this.timing.optLong("duration");
                this.setResponseTime(duration < 0 ? -1 : duration);
            } else {
                if (responseStart != 0) {
                    this.setResponseTime(responseEnd - responseStart);
                } else {
                    this.setResponseTime(responseEnd - niceFetchStart);
                }
            }

            long connectStart = this.timing.optLong("connectStart");
            long connectEnd = this.timing.optLong("connectEnd");
            long secureConnectionStart = this.timing.optLong("secureConnectionStart");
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

            String initiatorType = this.timing.optString("initiatorType", "unknown");
            if (TextUtils.isEmpty(initiatorType)) {
                initiatorType = "unknown";
            }
            // Membership is a substring test on the bracketed, comma-joined text of
            // initiatorTypes, e.g. "img" is kept and "video" becomes "other". xmlhttprequest and
            // fetch pass the test but are stored as "".
            if (Arrays.toString(initiatorTypes).contains(initiatorType)) {
                if ("xmlhttprequest".equals(initiatorType) || "fetch".equals(initiatorType)) {
                    initiatorType = "";
                }
            } else {
                initiatorType = "other";
            }
            this.initiatorType = initiatorType;

            // queueTime is the raw startTime offset, or -1 when the key is absent.
            this.queueTime = this.timing.optLong("startTime", -1);
            long duration = this.timing.optLong("duration", -1);
            // When the entry has no duration, it is computed from responseEnd. A missing
            // responseEnd (-1) then yields -1 for any non-negative fetch start.
            if (duration < 0) {
                this.duration = responseEnd < niceFetchStart ? -1 : responseEnd - niceFetchStart;
            } else {
                this.duration = duration; // 加载时长
            }

            // Runs last, so it is skipped whenever an earlier step threw.
            computeBlockedTime();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void computeBlockedTime() {
        if (timing == null) {
            return;
        }

        long requestStart = timing.optLong("requestStart", 0L);
        long redirectStart = timing.optLong("redirectStart", 0L);
        long domainLookupStart = timing.optLong("domainLookupStart", 0L);
        long domainLookupEnd = timing.optLong("domainLookupEnd", 0L);
        long connectStart = timing.optLong("connectStart", 0L);
        long connectEnd = timing.optLong("connectEnd", 0L);

        // Because a missing requestStart defaults to 0, this test passes for absent keys and the
        // formula still runs.
        if (requestStart > -1) {
            // Worked case: requestStart 300, redirectStart 0, DNS 20 to 40 and connect 50 to 100
            // give 300 - 0 - 20 - 50 = 230. A negative result is stored as -1.
            long blockTime = requestStart - redirectStart - (domainLookupEnd - domainLookupStart) - (connectEnd - connectStart);
            this.blockedTime = blockTime < 0 ? -1 : blockTime;
        }
    }

    /**
     * 规范化initiatorType：不在合法值列表中的记为other，xmlhttprequest和fetch记为空串
     *
     * @param initiatorType
     */
    private void setNormalizedInitiatorType(String initiatorType) {

        if (TextUtils.isEmpty(initiatorType)) {
            initiatorType = "unknown";
        }

        if (Arrays.toString(initiatorTypes).contains(initiatorType)) {
            if ("xmlhttprequest".equals(initiatorType) || "fetch".equals(initiatorType)) {
                initiatorType = "";
            }
        } else {
            initiatorType = "other";
        }

        this.initiatorType = initiatorType;
    }
}
