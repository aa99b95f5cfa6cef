/*
 * Holds timing and outcome figures for one HTTP probe request and converts them to and from JSON.
 * It can be filled from a CollectBean, with names mapped such as dns to dnsTime and remark to
 * failReason, or read back from JSON written by toJson. Numbers default to -1 and url, destHost
 * and time to "unknown" until set.
 */
package com.alberio.apm.core.diagnosis;

import com.alberio.apm.core.net.model.CollectBean;
import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class HttpRequestStat implements JsonSerializable {
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_TIMEOUT = 2;
    private static final String DEFAULT_VALUE = "unknown";
    public String url = DEFAULT_VALUE;
    public String destHost = DEFAULT_VALUE;
    public String time = DEFAULT_VALUE;
    /**
     * -1 here and in the timing fields means no value was recorded.
     */
    public int status = -1;
    public String method = "GET";
    public String contentType = "text/xml;charset=gbk";
    public long dnsTime = -1;
    public long connTime = -1;
    public long sendTime = -1;
    public long waitTime = -1;
    public long recvTime = -1;
    public int contentLength = -1;
    public long tlsTime = -1;
    public String failReason = "";
    public int accuracy = -1;

    /**
     * Kept only by the CollectBean constructor; toJson and fromJson ignore it.
     */
    private CollectBean source;

    public HttpRequestStat() {
    }

    public HttpRequestStat(CollectBean source) {
        this.source = source;
        this.url = source.detectUrlSource;
        this.destHost = source.destHost;
        this.time = source.timestamp;
        this.status = source.status;
        this.method = source.method;
        this.contentType = source.contentType;
        this.dnsTime = source.dns;
        this.connTime = source.conn;
        this.sendTime = source.sendTime;
        this.waitTime = source.waitTime;
        this.recvTime = source.recvTime;
        this.contentLength = source.contentLength;
        this.tlsTime = source.tls;
        this.failReason = source.remark;
    }

    /**
     * Same field mapping as the CollectBean constructor, but leaves source unchanged.
     */
    private void copyFrom(CollectBean bean) {
        this.url = bean.detectUrlSource;
        this.destHost = bean.destHost;
        this.time = bean.timestamp;
        this.status = bean.status;
        this.method = bean.method;
        this.contentType = bean.contentType;
        this.dnsTime = bean.dns;
        this.connTime = bean.conn;
        this.sendTime = bean.sendTime;
        this.waitTime = bean.waitTime;
        this.recvTime = bean.recvTime;
        this.contentLength = bean.contentLength;
        this.tlsTime = bean.tls;
        this.failReason = bean.remark;
    }

    @Override
    public final void fromJson(JSONObject object) {
        this.url = object.optString("url", DEFAULT_VALUE);
        this.destHost = object.optString("destHost", DEFAULT_VALUE);
        this.time = object.optString("time", DEFAULT_VALUE);
        this.status = object.optInt("status", -1);
        this.method = object.optString("method", "GET");
        // A missing key gives "unknown", not the field's initial content type.
        this.contentType = object.optString("contentType", DEFAULT_VALUE);
        // Timings are stored as long but read with optInt, so only values within int range come
        // back unchanged.
        this.dnsTime = object.optInt("dns", -1);
        this.connTime = object.optInt("conn", -1);
        this.sendTime = object.optInt("send", -1);
        this.waitTime = object.optInt("wait", -1);
        this.recvTime = object.optInt("recv", -1);
        this.contentLength = object.optInt("contentLength", -1);
        this.tlsTime = object.optInt("tls", -1);
        this.failReason = object.optString("failReason", "");
        // The key is acc; toJson writes the same short keys (dns, conn, send, wait, recv, tls,
        // acc), so its output reads back here field for field.
        this.accuracy = object.optInt("acc", -1);
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("url", url);
        object.put("destHost", destHost);
        object.put("time", time);
        object.put("status", status);
        object.put("method", method);
        object.put("contentType", contentType);
        object.put("dns", dnsTime);
        object.put("conn", connTime);
        object.put("send", sendTime);
        object.put("wait", waitTime);
        object.put("recv", recvTime);
        object.put("contentLength", contentLength);
        object.put("tls", tlsTime);
        object.put("failReason", failReason);
        object.put("acc", accuracy);
        return object;
    }
}
