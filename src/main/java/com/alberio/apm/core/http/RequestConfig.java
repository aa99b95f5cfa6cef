/*
 * Holds the connection settings for a request: method, timeouts, headers, caching and retry count.
 * The constructor sets POST, 10-second timeouts, no cache and no retries, but leaves headers null.
 * Both factory methods also create a header map with the same three entries.
 */
package com.alberio.apm.core.http;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.HashMap;
import java.util.Map;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class RequestConfig {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    public  String method;
    public int connectTimeout;       // 默认 10 秒
    public Map<String, String> headers; // http headers
    public int readTimeout;
    public boolean  useCache;
    public int retryCount;

    public RequestConfig() {
        this.method = METHOD_POST;
        // Milliseconds, matching the 10-second default.
        this.connectTimeout = 10000;
        this.readTimeout = 10000;
        this.useCache = false;
        this.retryCount = 0;
    }

    public static RequestConfig createDefault() {
        RequestConfig config = new RequestConfig();
        config.method = METHOD_POST;
        config.headers = new HashMap<>();
        config.headers.put("accept", "*/*");
        config.headers.put("Charset", "UTF-8");
        // Matches the JSON text produced by ParamsBody and JsonBody, not FormBody.CONTENT_TYPE.
        config.headers.put("Content-Type", "application/json");
        return config;
    }

    private static RequestConfig createBare() {
        RequestConfig config = new RequestConfig();
        config.headers = new HashMap<>();
        config.headers.put("accept", "*/*");
        config.headers.put("Charset", "UTF-8");
        config.headers.put("Content-Type", "application/json");
        return config;
    }

}
