package com.alberio.apm.core.network.http.chain;

import com.alberio.apm.core.http2.HttpUrl;
import com.alberio.apm.core.http2.Request;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.net.Proxy;

/**
 * Builds the HTTP/1.1 request line.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class RequestLine {

    private RequestLine() {

    }

    /**
     * Returns the path to request, like the '/' in 'GET / HTTP/1.1'.
     * Includes the query component if it exists.
     */
    private static String requestPath(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? (path + '?' + query) : path;
    }

    /**
     * Returns the request status line, like "GET / HTTP/1.1".
     */
    public static String requestLine(Request request, Proxy.Type proxyType) {
        StringBuilder builder = new StringBuilder();
        builder.append(request.method);
        builder.append(' ');

        boolean stage = shouldUseProxy(request, proxyType);
        HttpUrl url = request.url;
        if (stage) {
            builder.append(url.toString());  //用于区别origin-form
        } else {
            builder.append(requestPath(url)); // origin-form, just need path
        }

        builder.append(' ').append(Http1Codec.HTTP_1_1);
        return builder.toString();
    }

    private static boolean shouldUseProxy(Request request, Proxy.Type proxyType) {
        return !request.url.isHttps() &&
                proxyType == Proxy.Type.HTTP;
    }
}
