/*
 * Runs one probe Request through OkHttp and fills a CollectBean with its timings and outcome. The
 * constructor derives a per-call client from the shared one, adding a Timer listener and, when the
 * request has an address, a DNS that returns only that address. While the call runs, the Timer
 * sets the phase times; the completion handlers then set status, length, total time and finished
 * before calling the caller's Callback.
 */
package com.alberio.apm.core.http2;

import com.alberio.apm.core.net.model.CollectBean;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

/**
 * Runs a probe Request through OkHttp and records DNS, connect, TLS, send, wait and receive times
 * in milliseconds, the address used, the status and the body length.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class HttpCall implements Call {
    private final Request request;
    private final okhttp3.Call call;
    /**
     * Shared by the Timer and the completion handlers; callers see its fields fill in as events
     * arrive.
     */
    private final CollectBean bean = new CollectBean();

    private HttpCall(HttpClient client, final Request request) {
        this.request = request;
        bean.method = request.method;
        bean.detectUrlSource = request.url;
        bean.timestamp = String.valueOf(System.currentTimeMillis());
        // newBuilder keeps the shared dispatcher and connection pool, so the listener and DNS
        // override stay local to this call.
        OkHttpClient.Builder builder = client.okHttpClient.newBuilder().eventListener(new Timer());
        if (request.address != null) {
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) {
                    return Collections.singletonList(request.address);
                }
            });
        }
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder().url(request.url)
                .method(request.method, null);
        for (String[] header : request.headers) {
            requestBuilder.addHeader(header[0], header[1]);
        }
        this.call = builder.build().newCall(requestBuilder.build());
    }

    public static Call newCall(HttpClient client, Request request) {
        return new HttpCall(client, request);
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public CollectBean getCollectBean() {
        return bean;
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public void enqueue(final Callback callback) {
        // Counted from enqueue, so totalTime includes time spent queued in the dispatcher.
        final long start = System.currentTimeMillis();
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call okCall, okhttp3.Response response) {
                bean.status = response.code();
                ResponseBody body = response.body();
                try {
                    if (body != null) {
                        // The body is read to the end only to count its bytes; a read error goes
                        // into remark instead of failing the call, and the response is closed
                        // either way.
                        long length = body.bytes().length;
                        bean.contentLength = (int) length;
                    }
                } catch (IOException e) {
                    bean.remark = String.valueOf(e.getMessage());
                } finally {
                    response.close();
                }
                bean.totalTime = System.currentTimeMillis() - start;
                bean.finished = true;
                callback.onResponse(HttpCall.this, new Response(response.code(), response.message()));
            }

            @Override
            public void onFailure(okhttp3.Call okCall, IOException e) {
                bean.error = e;
                bean.totalTime = System.currentTimeMillis() - start;
                bean.finished = true;
                callback.onFailure(HttpCall.this, e);
            }
        });
    }

    /**
     * Each phase is the wall-clock gap between an OkHttp start event and its end event. On a
     * reused pooled connection no DNS or connect events fire, so this call does not set those bean
     * fields.
     */
    private final class Timer extends EventListener {
        private long dnsStart;
        private long connectStart;
        private long secureStart;
        private long sendStart;
        private long sendEnd;
        private long waitEnd;

        private long now() {
            return System.currentTimeMillis();
        }

        @Override
        public void dnsStart(okhttp3.Call call, String domainName) {
            dnsStart = now();
        }

        @Override
        public void dnsEnd(okhttp3.Call call, String domainName, List<InetAddress> list) {
            bean.dns = now() - dnsStart;
        }

        @Override
        public void connectStart(okhttp3.Call call, InetSocketAddress address, Proxy proxy) {
            connectStart = now();
            if (address.getAddress() != null) {
                bean.destHost = address.getAddress().getHostAddress();
            }
        }

        @Override
        public void secureConnectStart(okhttp3.Call call) {
            secureStart = now();
        }

        @Override
        public void secureConnectEnd(okhttp3.Call call, Handshake handshake) {
            bean.tls = now() - secureStart;
        }

        @Override
        public void connectEnd(okhttp3.Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
            // connectEnd follows the TLS handshake, so the handshake time is removed: 120 ms since
            // connectStart with tls 80 gives conn 40. A negative tls subtracts nothing.
            bean.conn = now() - connectStart - Math.max(bean.tls, 0);
        }

        @Override
        public void requestHeadersStart(okhttp3.Call call) {
            sendStart = now();
        }

        @Override
        public void requestHeadersEnd(okhttp3.Call call, okhttp3.Request request) {
            sendEnd = now();
            bean.sendTime = sendEnd - sendStart;
        }

        @Override
        public void responseHeadersStart(okhttp3.Call call) {
            waitEnd = now();
            // With no request body, the end of the headers ends sending, so this measures the wait
            // for the server's first reply.
            bean.waitTime = waitEnd - sendEnd;
        }

        @Override
        public void responseBodyEnd(okhttp3.Call call, long byteCount) {
            // Runs from the first response headers to the end of the body.
            bean.recvTime = now() - waitEnd;
        }
    }
}
