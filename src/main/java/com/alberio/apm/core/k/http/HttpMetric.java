/*
 * Carries the timings and attributes of one HTTP request and serializes them as one tab-separated
 * record for the HTTP report type. The public setters normalize input as it arrives: durations
 * pass through validateTime, a zero status code and negative body sizes become -1, and empty text
 * falls back to "unknown" or "". Subclasses write several public fields directly, which bypasses
 * that normalization. getName reads every field in a fixed order, so that order is the record
 * layout and changing it shifts the output columns.
 */
package com.alberio.apm.core.k.http;

import android.text.TextUtils;

import com.alberio.apm.core.report.MufKitReporter;
import com.alberio.apm.core.report.ReportInfo;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Locale;

@ModuleAnnotation("")
public class HttpMetric implements ReportInfo {
    public long startTime = -1; // 采样时间
    private String method = "unknown";
    public String url = "unknown";
    /**
     * Phase durations in milliseconds; -1 marks a phase that was not measured or came out
     * negative.
     */
    public long dnsTime = -1;
    public long connectTime = -1;
    public long redirectTime = -1;
    public long requestTime = -1;
    public long responseTime = -1;
    public long sslTime = -1;
    private String redirectUrl = "";
    private String networkType = "unknown";
    private String networkName = "unknown";
    public long bodySize = -1;
    public int statusCode = -1;

    /**
     * These fields have no normalizing public setter and are assigned directly by subclasses.
     * contentType, protocol and serverAddr start as null, which getName writes as empty text.
     */
    public String remoteAddress = "";
    public String initiatorType = "unknown";
    public String extraInfo = "";
    public long queueTime = -1L;
    public long blockedTime = -1L;
    public String resourceType = "unknown";
    public long duration;
    public String contentType;
    public String protocol;
    public String serverAddr;
    public boolean success;
    /**
     * Written as the last column of the record; -1 unless something assigns it.
     */
    public int result = -1;

    private String getContentType() {
        return contentType;
    }

    private String getProtocol() {
        return protocol;
    }

    private String getServerAddr() {
        return serverAddr;
    }

    // 用于表示请求是否成功，true-成功，false-失败
    private boolean isSuccess() {
        return success;
    }

    private void setSuccess(boolean success) {
        this.success = success;
    }

    private void setResult(int result) {
        this.result = result;
    }

    private long getStartTime() {
        return startTime;
    }

    private String getMethod() {
        return method;
    }

    private String getUrl() {
        return url;
    }

    private long getDnsTime() {
        return dnsTime;
    }

    private void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    private long getConnectTime() {
        return connectTime;
    }

    private void setInitiatorType(String initiatorType) {
        this.initiatorType = initiatorType;
    }

    private long getRedirectTime() {
        return redirectTime;
    }

    private void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    private long getRequestTime() {
        return requestTime;
    }

    // 负值记为-1，超过30分钟的值取反
    private static long validateTime(long rawTime) {
        // Worked values: -5 gives -1, 1800000 stays 1800000, and 1800001 gives -1800001. An
        // over-long phase is therefore kept but marked by its sign.
        return rawTime < 0 ? -1L : rawTime > 1800000 ? -rawTime : rawTime;
    }

    private void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    private long getResponseTime() {
        return responseTime;
    }

    private void setQueueTime(long queueTime) {
        this.queueTime = queueTime;
    }

    private void setContentType(String contentType) {
        this.contentType = contentType;
    }

    private long getSslTime() {
        return sslTime;
    }

    private void setBlockedTime(long blockedTime) {
        this.blockedTime = blockedTime;
    }

    private void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    private String getRedirectUrl() {
        return redirectUrl;
    }

    private void setDuration(long duration) {
        this.duration = duration;
    }

    private void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    private String getNetworkType() {
        return networkType;
    }

    private String getNetworkName() {
        return networkName;
    }

    private long getBodySize() {
        return bodySize;
    }

    private int getStatusCode() {
        return statusCode;
    }

    private static void noOp() {}

    private static void doNothing() {}

    private static void ignore() {}

    private String getRemoteAddress() {
        return remoteAddress;
    }

    private String getInitiatorType() {
        return initiatorType;
    }

    private String getExtraInfo() {
        return extraInfo;
    }

    private long getQueueTime() {
        return queueTime;
    }

    private long getBlockedTime() {
        return blockedTime;
    }

    private String getResourceType() {
        return resourceType;
    }

    private long getDuration() {
        return duration;
    }

    @Override
    public final String getName() {
        // String fields are wrapped in double quotes and numbers are written bare. Single tabs
        // separate the fields, and there is no trailing tab after result.
        StringBuilder sb = new StringBuilder(300);
        // Converts the millisecond start time to fractional seconds, e.g. 2500 gives 2.5,
        // formatted with Locale.US.
        sb.append(String.format(Locale.US, "", (double) startTime / 1000));
        sb.append("\t");
        sb.append(statusCode);
        sb.append("\t\"");
        sb.append(method);
        sb.append("\"\t\"");
        sb.append(url);
        sb.append("\"\t");
        sb.append(dnsTime);
        sb.append("\t");
        sb.append(connectTime);
        sb.append("\t");
        sb.append(redirectTime);
        sb.append("\t");
        sb.append(requestTime);
        sb.append("\t");
        sb.append(responseTime);
        sb.append("\t");
        sb.append(sslTime);
        sb.append("\t\"");
        sb.append(redirectUrl);
        sb.append("\"\t\"");
        sb.append(networkType);
        sb.append("\"\t\"");
        sb.append(networkName);
        sb.append("\"\t");
        sb.append(bodySize);
        sb.append("\t\"");
        sb.append(initiatorType);
        sb.append("\"\t\"");
        sb.append(extraInfo);
        sb.append("\"\t");
        sb.append(queueTime);
        sb.append("\t");
        sb.append(blockedTime);
        sb.append("\t\"");
        sb.append(resourceType);
        sb.append("\"\t");
        sb.append(duration);
        sb.append("\t\"");
        // These three fields are null-guarded because, unlike the other string fields, they have
        // no non-null default.
        sb.append(contentType == null ? "" : contentType);
        sb.append("\"\t\"");
        sb.append(remoteAddress);
        sb.append("\"\t\"");
        sb.append(serverAddr == null ? "" : serverAddr);
        sb.append("\"\t\"");
        sb.append(protocol == null ? "" : protocol);
        sb.append("\"\t");
        sb.append(result);
        return sb.toString();
    }

    public final void setStatusCode(int code) {
        // A status of 0 is stored as -1 so that "no status" has one representation; every other
        // value, including a negative one, passes through.
        statusCode = code == 0 ? -1 : code;
    }


    public final void setDnsTime(long time) {
        dnsTime = validateTime(time);
    }

    public final void setMethod(String method) {
        // TextUtils.isEmpty treats null and "" alike, so both become "unknown".
        this.method = TextUtils.isEmpty(method) ? "unknown" : method;
    }



    @Override
    public final MufKitReporter.ReportType getReportType() {
        return MufKitReporter.ReportType.HTTP;
    }

    public final void setConnectTime(long time) {
        connectTime = validateTime(time);
    }

    public final void setUrl(String url) {
        this.url = TextUtils.isEmpty(url) ? "unknown" : url;
    }

    public final void setRedirectTime(long time) {
        redirectTime = validateTime(time);
    }

    public final void setRedirectUrl(String url) {
        // A null or empty redirect target is stored as "", matching the field's default, rather
        // than "unknown".
        this.redirectUrl = TextUtils.isEmpty(url) ? "" : url;
    }


    public final void setRequestTime(long time) {
        requestTime = validateTime(time);
    }

    public final void setNetworkType(String networkType) {
        this.networkType = TextUtils.isEmpty(networkType) ? "unknown" : networkType;
    }

    public final void setResponseTime(long time) {
        responseTime = validateTime(time);
    }

    public final void setNetworkName(String networkName) {
        // Only null is replaced here. An empty operator name is kept as "", unlike setNetworkType,
        // which also maps "" to "unknown".
        this.networkName = networkName == null ? "unknown" : networkName;
    }

    public final void setSslTime(long time) {
        sslTime = validateTime(time);
    }

    public final void setBodySize(long bodySize) {
        // Any negative size collapses to -1; zero is kept as a real size.
        this.bodySize = bodySize < 0 ? -1 : bodySize;
    }
}
