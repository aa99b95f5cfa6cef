/*
 * Wraps an OkHttpClient for probe requests. A fresh Builder sets 10-second connect and read
 * timeouts and turns redirects off, so a 3xx status is what gets recorded. A Builder made from an
 * existing client starts from that client's settings, sharing its dispatcher and pool, and only
 * the proxy is replaced.
 */
package com.alberio.apm.core.http2;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Client of the probe requests (diagnosis and host checks), run by OkHttp. Clients built from one
 * another share the dispatcher and connection pool.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class HttpClient {
    public final Dispatcher dispatcher;
    public final Proxy proxy;
    final OkHttpClient okHttpClient;

    private HttpClient(OkHttpClient okHttpClient, Proxy proxy) {
        this.okHttpClient = okHttpClient;
        this.dispatcher = okHttpClient.dispatcher();
        this.proxy = proxy;
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class Builder {
        public Proxy proxy;
        private final OkHttpClient base;

        public Builder() {
            this.base = null;
        }

        public Builder(HttpClient client) {
            this.base = client.okHttpClient;
            this.proxy = client.proxy;
        }

        public HttpClient build() {
            OkHttpClient.Builder builder = base != null ? base.newBuilder() : new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .followRedirects(false);
            // A null proxy leaves OkHttp to use its ProxySelector.
            builder.proxy(proxy);
            return new HttpClient(builder.build(), proxy);
        }
    }
}
