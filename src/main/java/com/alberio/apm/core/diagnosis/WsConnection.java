package com.alberio.apm.core.diagnosis;

import android.text.TextUtils;
import android.util.Base64;

import com.alberio.apm.core.acc.AccHeaders;
import com.alberio.apm.core.acc.AccRecord;
import com.alberio.apm.core.http2.Call;
import com.alberio.apm.core.http2.Callback;
import com.alberio.apm.core.http2.HttpCall;
import com.alberio.apm.core.http2.HttpClient;
import com.alberio.apm.core.http2.Request;
import com.alberio.apm.core.http2.Response;
import com.alberio.apm.core.net.model.CollectBean;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class WsConnection {
    public final String url;
    public final Proxy proxy;
    public final boolean accelerated;
    final DiagnosisResult result;
    /**
     * Built by the first constructor call and reused by later instances; proxied requests derive
     * their client from it.
     */
    public static HttpClient sharedClient;

    public WsConnection(final String url, final Proxy proxy, final boolean accelerated, final DiagnosisResult result) {
        this.url = url;
        this.proxy = proxy;
        this.accelerated = accelerated;
        this.result = result;
        if (sharedClient == null) {
            sharedClient = new HttpClient.Builder().build();
        }
    }

    private static Request.Builder addWebSocketHeaders(final Request.Builder builder) {
        // The Sec-WebSocket-Key is 16 random bytes in Base64, which gives a 24-character value
        // with no line breaks because of NO_WRAP.
        byte[] nonce = new byte[16];
        Random rand = new Random(System.nanoTime());
        rand.nextBytes(nonce);
        String key = Base64.encodeToString(nonce, Base64.NO_WRAP);
        builder.addHeader("Upgrade", "websocket")
                .addHeader("Connection", "Upgrade")
                .addHeader("Sec-WebSocket-Key", key)
                .addHeader("Sec-WebSocket-Version", "13");
        return builder;
    }

    public static Request.Builder addAccHeaders(String url,final Request.Builder builder) {
        // Adds whatever headers AccHeaders returns for the URL; an empty map leaves the builder
        // unchanged.
        final Map<String, String> headers = AccHeaders.buildHeaders(url);
        if (headers.isEmpty()) {
            return builder;
        }
        for (Map.Entry<String, String> item : headers.entrySet()) {
            builder.addHeader(item.getKey(), item.getValue());
        }
        return builder;
    }


    public static void cancelAll() {
        // Cancels calls through the shared client's dispatcher.
        sharedClient.dispatcher.cancelAll();
    }

    private void recordResult(final Call call) {
        final CollectBean bean = call.getCollectBean();
        // With a proxy but no AccRecord for the URL, the stat is recorded without record details.
        final AccRecord record = proxy != null ? AccRecord.parse(url) : null;
        // Only proxied runs look up an AccRecord; when one exists, its timings overwrite the
        // bean's dns and conn values.
        if (record != null) {
            if (!TextUtils.isEmpty(record.ip)) {
                bean.destHost = record.ip;
            }
            bean.dns = record.connectCost;
            bean.conn = record.handshakeTime;
            int status = record.status;
            // A record status above 900 replaces the HTTP status outright. Otherwise a 502
            // response paired with a record status above 600 keeps 502 and only gains the domain
            // as remark. For example, record 950 sets status 950, and record 700 with HTTP 502
            // stays 502.
            if (record.status > 900) {
                bean.status = status;
                String domain = record.domain;
                if (!TextUtils.isEmpty(domain) && !"-".equals(domain)) {
                    bean.remark = domain;
                }
            } else if (bean.status == 502 && status > 600) {
                String domain = record.domain;
                if (!TextUtils.isEmpty(domain) && !"-".equals(domain)) {
                    bean.remark = domain;
                }
            }

        }
        final HttpRequestStat item = new HttpRequestStat(call.getCollectBean());
        // 1 when acceleration headers were sent, else 2 when a proxy was used, else 0; analyze
        // treats only 1 as the accelerated sample.
        item.accuracy = accelerated ?
                1 :
                proxy != null ?
                        2 :
                        0;
        result.addRequest(item);
    }


    /**
     * Same flow as connectDefault with the URL and proxy passed in; recordResult still reads the
     * instance's url, proxy and accelerated fields.
     */
    private void connect(final String url, final Proxy proxy) throws IOException {
        // Both callbacks count it down, so await returns whether the call succeeds or fails.
        final CountDownLatch latch = new CountDownLatch(1);
        final HttpClient client;
        // A proxy needs its own client copied from the shared one; without a proxy the shared
        // client is used directly.
        if (proxy != null) {
            final HttpClient.Builder clientBuilder = new HttpClient.Builder(sharedClient);
            clientBuilder.proxy = proxy;
            client = clientBuilder.build();
        } else {
            client = sharedClient;
        }
        final Request.Builder builder = new Request.Builder();
        if (accelerated) {
            addAccHeaders(url, builder);
        }
        final String requestUrl;
        if (url.startsWith("ws://")) {
            requestUrl = url.replace("ws://", "http://");
        } else if (url.startsWith("wss://")) {
            requestUrl = url.replace("wss://", "https://");
        } else {
            requestUrl = null;
        }

        if (requestUrl == null) {
            builder.url(url);
        } else {
            builder.url(requestUrl);
            addWebSocketHeaders(builder);
        }
        HttpCall.newCall(client, builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(final Call call, final Response response) {
                if (requestUrl != null) {
                    // Keeps the original ws or wss URL on the bean beside the rewritten request.
                    call.getCollectBean().detectUrlSource = url;
                }
                recordResult(call);
                latch.countDown();
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                // A remark already set takes priority over the exception text.
                if (TextUtils.isEmpty(call.getCollectBean().remark)) {
                    call.getCollectBean().remark = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                if (requestUrl != null) {
                    call.getCollectBean().detectUrlSource = url;
                }
                recordResult(call);
                latch.countDown();
            }
        });
        try {
            // Blocks the caller until a callback fires; an interrupt is rethrown through
            // DiagnosisException.wrapAsTypeTwo.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw DiagnosisException.wrapAsTypeTwo(e);
        }
    }

    /**
     * Blocks until this instance's request completes or fails, after which result holds one more
     * HttpRequestStat.
     */
    public void connectDefault() throws IOException {
        final String url = this.url;
        final Proxy proxy = this.proxy;
        final CountDownLatch latch = new CountDownLatch(1);
        final HttpClient client;
        if (proxy != null) {
            final HttpClient.Builder clientBuilder = new HttpClient.Builder(sharedClient);
            clientBuilder.proxy = proxy;
            client = clientBuilder.build();
        } else {
            client = sharedClient;
        }
        final Request.Builder builder = new Request.Builder();
        if (accelerated) {
            addAccHeaders(url, builder);
        }
        final String requestUrl;
        if (url.startsWith("ws://")) {
            requestUrl = url.replace("ws://", "http://");
        } else if (url.startsWith("wss://")) {
            requestUrl = url.replace("wss://", "https://");
        } else {
            requestUrl = null;
        }

        if (requestUrl == null) {
            builder.url(url);
        } else {
            builder.url(requestUrl);
            addWebSocketHeaders(builder);
        }
        HttpCall.newCall(client, builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(final Call call, final Response response) {
                if (requestUrl != null) {
                    call.getCollectBean().detectUrlSource = url;
                }
                recordResult(call);
                latch.countDown();
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                if (TextUtils.isEmpty(call.getCollectBean().remark)) {
                    call.getCollectBean().remark = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                if (requestUrl != null) {
                    call.getCollectBean().detectUrlSource = url;
                }
                recordResult(call);
                latch.countDown();
            }
        });
        try {
            // Blocks the caller until a callback fires; an interrupt is rethrown through
            // DiagnosisException.wrapAsTypeTwo.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw DiagnosisException.wrapAsTypeTwo(e);
        }
    }
}
