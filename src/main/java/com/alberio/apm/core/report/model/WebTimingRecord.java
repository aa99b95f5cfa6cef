/*
 * Holds one WebView page-load result and serializes it as a single tab-separated line for the
 * WEBVIEW report type. Timing fields start at -1 to mean "not measured". On each call, getName
 * first turns the navigationTiming JSON, if present, into durations. It then writes the start
 * time, the quoted URL, the status, thirteen timing values, the quoted semicolon-joined resources
 * and the quoted extraInfo, in that order.
 */
package com.alberio.apm.core.report.model;

import android.text.TextUtils;

import com.alberio.apm.core.report.MufKitReporter;
import com.alberio.apm.core.report.ReportInfo;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class WebTimingRecord implements ReportInfo {
    private final int flags = -1;
    private long startTime = -1L;
    public String url = "";
    public int statusCode = -1;
    public String extraInfo;
    public LinkedList<String> resources = new LinkedList();
    private long loadTime = -1L;
    private long firstPaintTime = -1L;
    private long domInteractiveTime = -1L;
    private long firstScreenTime = -1L;
    private long waitTime = -1L;
    private long dnsTime = -1L;
    private long requestTime = -1L;
    private long responseTime = -1L;
    private long connectTime = -1L;
    private long sslTime = -1L;
    private long totalTime = -1L;
    private long domParseTime = -1L;
    private long resourceLoadTime = -1L;
    public String navigationTiming;

    // Returns end - start, or -1 if negative.
    private static long elapsed(long start, long end) {
        start = end - start;
        return start < 0L ? -1L : start;
    }

    /**
     * startTime is set to the construction time here and is replaced by navigationStart only if
     * navigationTiming is parsed.
     */
    public WebTimingRecord(String url) {
        this.extraInfo = "";
        this.startTime = System.currentTimeMillis();
        this.url = url;
    }

    private void setStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    private void setExtra(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setNavigationTiming(String navigationTiming) {
        this.navigationTiming = navigationTiming;
    }

    private String getUrl() {
        return this.url;
    }

    private void addResource(String resource) {
        if (resource != null) {
            this.resources.add(resource);
        }
    }

    private void parseNavigationTiming() {
        // A null or empty timing string leaves every duration at -1.
        if (!TextUtils.isEmpty(this.navigationTiming)) {
            try {
                JSONObject timing = new JSONObject(this.navigationTiming);
                // Keys that are absent read as 0 through optLong, which the checks below rely on.
                long navigationStart = timing.optLong("navigationStart");
                long domainLookupStart = timing.optLong("domainLookupStart");
                long domainLookupEnd = timing.optLong("domainLookupEnd");
                long connectStart = timing.optLong("connectStart");
                long connectEnd = timing.optLong("connectEnd");
                long secureConnectionStart = timing.optLong("secureConnectionStart");
                long requestStart = timing.optLong("requestStart");
                long responseStart = timing.optLong("responseStart");
                long responseEnd = timing.optLong("responseEnd");
                long domInteractive = timing.optLong("domInteractive");
                long domContentLoadedEventEnd = timing.optLong("domContentLoadedEventEnd");
                long loadEventEnd = timing.optLong("loadEventEnd");
                this.startTime = navigationStart;
                // If loadEventEnd is 0 because the load event has not finished, the load time
                // stays -1.
                this.loadTime = loadEventEnd > navigationStart ? elapsed(navigationStart, loadEventEnd) : -1L;
                this.firstPaintTime = timing.optLong("firstPaint");
                this.domInteractiveTime = elapsed(navigationStart, domInteractive);
                this.firstScreenTime = timing.optLong("firstScreen");
                // Wait time is the gap before the request, minus the DNS and connect phases.
                // Example: navigationStart 1000, DNS 1010–1030, connect 1030–1080 and requestStart
                // 1100 give 100 - 20 - 50 = 30.
                this.waitTime = requestStart - navigationStart - (domainLookupEnd - domainLookupStart) - (connectEnd - connectStart);
                if (this.waitTime < 0L) {
                    this.waitTime = -1L;
                }

                // A secureConnectionStart of 0 means there was no TLS phase, so the whole connect
                // span counts as connect time. Otherwise the span is split: 1030, 1050 and 1080
                // give a connect time of 20 and an SSL time of 30.
                if (secureConnectionStart == 0L) {
                    this.connectTime = elapsed(connectStart, connectEnd);
                    this.sslTime = 0L;
                } else {
                    this.connectTime = elapsed(connectStart, secureConnectionStart);
                    this.sslTime = elapsed(secureConnectionStart, connectEnd);
                }

                this.dnsTime = elapsed(domainLookupStart, domainLookupEnd);
                this.requestTime = elapsed(requestStart, responseStart);
                this.responseTime = elapsed(responseStart, responseEnd);
                // The total runs from DNS start to the end of the response.
                this.totalTime = elapsed(domainLookupStart, responseEnd);
                this.domParseTime = elapsed(responseEnd, domContentLoadedEventEnd);
                this.resourceLoadTime = elapsed(domContentLoadedEventEnd, loadEventEnd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public final String getName() {
        // The timing is parsed again on every call. Because navigationTiming does not change,
        // repeated calls give the same output.
        this.parseNavigationTiming();
        StringBuilder builder = new StringBuilder(200);
        builder.append(this.startTime).append("\t").append("\"").append(this.url).append("\"").append("\t").append(this.statusCode).append("\t").append(this.loadTime).append("\t").append(this.firstPaintTime).append("\t").append(this.domInteractiveTime).append("\t").append(this.firstScreenTime).append("\t").append(this.waitTime).append("\t").append(this.dnsTime).append("\t").append(this.requestTime).append("\t").append(this.responseTime).append("\t").append(this.connectTime).append("\t").append(this.sslTime).append("\t").append(this.totalTime).append("\t").append(this.domParseTime).append("\t").append(this.resourceLoadTime).append("\t").append("\"");
        boolean started = false;

        String resource;
        // The separator goes before every item except the first, and the loop's update step
        // appends the item itself. For example, ["a", "b"] is written as a;b.
        for (Iterator iterator = this.resources.iterator(); iterator.hasNext(); builder.append(resource)) {
            resource = (String)iterator.next();
            if (started) {
                builder.append(";");
            } else {
                started = true;
            }
        }

        // A null extraInfo is written through StringBuilder as the text null inside the quotes.
        builder.append("\"").append("\t").append("\"").append(this.extraInfo).append("\"");
        return builder.toString();
    }

    @Override
    public final MufKitReporter.ReportType getReportType() {
        return MufKitReporter.ReportType.WEBVIEW;
    }
}
