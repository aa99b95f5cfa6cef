/*
 * Adds default request headers and records call metadata before forwarding the request. Host comes
 * from the URL, and it also sets Connection keep-alive, gzip Accept-Encoding and a fixed
 * User-Agent. The URL port and the method are copied into the call's metrics.
 */
package com.alberio.apm.core.network.http.chain;

import com.alberio.apm.core.http2.Call;
import com.alberio.apm.core.network.Interceptor;
import com.alberio.apm.core.http2.Request;
import com.alberio.apm.core.http2.Response;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.util.Map;

/**
 * Bridges from application code to network code.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class BridgeInterceptor implements Interceptor {

    /**
     * 添加Host、Connection、Accept-Encoding以及User-Agent头
     */
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Call call = chain.metrics();
        // The request's own header map is changed in place, and each default is added only when
        // its key is absent, so values the caller set are kept.
        Map<String, String> heades = request.headers;
        if (!heades.containsKey(Http1Codec.HEADER_HOST)) {
            heades.put(Http1Codec.HEADER_HOST, request.url.host);
        }

        if (!heades.containsKey(Http1Codec.HEADER_CONNECTION)) {
            heades.put(Http1Codec.HEADER_CONNECTION, Http1Codec.VALUE_KEEP_ALIVE);
        }

        if (!heades.containsKey("Accept-Encoding")) {
            heades.put("Accept-Encoding", "gzip");
        }

        if (!heades.containsKey("User-Agent")) {
            heades.put("User-Agent", "ExampleHttp Client");
        }

        // Port and method are recorded before proceed, so metrics hold them even if a later
        // interceptor throws.
        call.metrics().port = request.url.port;
        call.metrics().method = request.method;

        return chain.proceed(request);
    }
}
