/*
 * Holds one network request's collected measurements as plain mutable fields that callers fill in
 * place; toString renders most of them but leaves out remark, totalTime, error and finished.
 */
package com.alberio.apm.core.net.model;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class CollectBean {
    public static final int STAGE_ONE = 1;
    public static final int STAGE_TWO = 2;
    public static final int STAGE_THREE = 3;
    public static final int STAGE_FOUR = 4;
    public static final int STAGE_FIVE = 5;
    /**
     * Strings start as "unknown" and the numeric timings, status and length start at -1, so a
     * value never set can be told apart from a measured zero.
     */
    public String timestamp = "unknown", destHost = "unknown", detectUrlSource = "unknown";
    public int status = -1;
    public String method = "GET";
    public String contentType = "text/xml;charset=gbk";
    public long dns = -1, conn = -1, tls = -1, sendTime = -1, waitTime = -1, recvTime = -1;
    public int contentLength = -1;
    public String remark = "";
    public long totalTime = -1;
    public Exception error;
    public boolean finished = false;

    @Override
    public final String toString() {
        return "CollectBean{ detect_url_source : " + detectUrlSource + ", destHost : " + destHost + ", time : " + timestamp + ", status : " + status + ", method : " + method + ", contentType : " + contentType + ", dns : " + dns + ", conn : " + conn + ", tls : " + tls + ", sendTime : " + sendTime + ", waitTime : " + waitTime + ", recvTime : " + recvTime + ", contentLength : " + contentLength + "}";
    }
}
