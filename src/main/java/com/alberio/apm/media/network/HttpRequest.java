/*
 * Holds the settings for one HTTP request: the method (POST by default), connect and read timeouts
 * of 10000, no redirect following, no retries, and a header map. createDefault also fills that map
 * with accept, charset and JSON content-type headers.
 */
package com.alberio.apm.media.network;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.HashMap;
import java.util.Map;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class HttpRequest {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    public String method=METHOD_POST;
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public boolean followRedirects = false;
    /**
     * Left null unless createDefault builds the request.
     */
    public Map<String, String> headers;
    public int retryCount =0;

    private static HttpRequest createDefault() {
        HttpRequest request = new HttpRequest();
        request.method = METHOD_POST;
        request.headers = new HashMap<>();
        request.headers.put("accept", "*/*");
        request.headers.put("Charset", "UTF-8");
        request.headers.put("Content-Type", "application/json");
        return request;
    }
}
