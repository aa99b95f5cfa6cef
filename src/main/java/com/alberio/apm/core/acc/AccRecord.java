package com.alberio.apm.core.acc;

import android.net.Uri;
import android.text.TextUtils;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.config2.DebugSwitch;
import com.alberio.apm.core.jni.AccNativeApi;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class AccRecord {

    public static final String PLACEHOLDER = "-";
    public String ip;
    public String protocol;
    private long linkTime;
    private String region;
    public long connectCost = -1L;
    public long handshakeTime = -1L;
    public String domain = "";
    public int status = -1;

    /**
     * Returns null for an empty URL, an empty native result, or a throw outside field parsing. A
     * throw while reading fields is only logged, so the record comes back with the fields set
     * before it and defaults for the rest.
     */
    public static AccRecord parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            AccRecord ar = new AccRecord();
            String origin = toOrigin(url);
            String s = AccNativeApi.getMonitoringInformation(origin);
            if (DebugSwitch.getInstance().enabled) {
                ApmLog.e("[WSAPM]", "acc [HTTP]  access : " + s + " " + origin);
            }
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            String[] split = s.split("\\|");
            try {
                ar.linkTime = Long.parseLong(split[0]);
                Long aLong = AccManager.getInstance().timestamps.get(origin);
                // With no stored time, the default of -1 makes any non-negative link time count as
                // a new link.
                if (aLong == null) {
                    aLong = -1L;
                }
                // 判断新建还是复用
                if (ar.linkTime > aLong) {
                    ApmLog.d("[WSAPM]", "新建链路...");
                    // Storing the newer time here is what sends the next call for this origin with
                    // the same link time down the reuse branch.
                    AccManager.getInstance().timestamps.put(origin, ar.linkTime);
                    ar.connectCost = Long.parseLong(split[1]);
                    ar.handshakeTime = Long.parseLong(split[2]);
                } else {
                    ApmLog.d("[WSAPM]", "链路复用...");
                    ar.connectCost = 0L;
                    ar.handshakeTime = 0L;
                }
                ar.ip = normalize(split[3]);
                ar.domain = normalize(split[4]);
                ar.protocol = normalize(split[5]);
                ar.region = normalize(split[6]);
                ar.status = Integer.parseInt(split[7]);
            } catch (Throwable th) {
                th.printStackTrace();
                ApmLog.e("[WSAPM]", "read ACC log error: " + s + ", reason: " + th.getMessage());
            }
            return ar;

        } catch (Throwable th) {
            ApmLog.e("[WSAPM]", "Jni error.", th);
        }
        return null;
    }

    private String getDomain() {
        return domain;
    }

    private long getConnectCost() {
        return connectCost;
    }

    // Reduces a url to scheme://host:port, filling in default ports and mapping wss to ws.
    private static String toOrigin(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme != null && host != null) {
            String s = scheme.toLowerCase();
            int port = uri.getPort();
            if (port < 0) {
                if ("http".equals(s) || "ws".equals(s)) {
                    port = 80;
                } else if ("https".equals(s)) {
                    port = 443;
                } else if ("wss".equals(s)) {
                    s = "ws";
                    port = 443;
                }
            } else if ("wss".equals(s)) {
                s = "ws";
            }
            return s + "://" + host + ":" + port;
        }
        return "";
    }

    private long getHandshakeTime() {
        return handshakeTime;
    }

    private static String normalize(String s) {
        if (TextUtils.isEmpty(s) || PLACEHOLDER.equals(s)) {
            return "";
        }
        return s;
    }

    private String getIp() {
        return ip;
    }

    private int getStatus() {
        return status;
    }

    private String getProtocol() {
        return protocol;
    }
}
