/*
 * OkHttp calls these methods in phase order for one call. Each start stores a timestamp, and the
 * matching end turns it into a duration on the shared WsTransactionState's metric. Request details
 * go in on callStart. On end or failure the call is finished through
 * WsOkHttp3TransactionStateUtil, or by report() directly when no response headers arrived. The
 * timestamps are plain fields, so one listener instance serves one call.
 */
package com.alberio.apm.agent.impl.instrumentation.okhttp3;

import com.alberio.apm.agent.impl.instrumentation.WsTransactionState;
import com.alberio.apm.core.k.http.HttpMetric;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Response;

/**
 * Times the phases of one OkHttp call (DNS, connect, TLS, request, response) into its transaction
 * state and reports it when the call ends or fails.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public class WsEventListenerExt extends EventListener {
    private final WsTransactionState state;
    private long dnsStart;
    private long connectStart;
    private long secureStart;
    private long requestStart;
    private long responseStart;
    private Response response;

    public WsEventListenerExt(WsTransactionState state) {
        // A null state is replaced by a fresh one, so the callbacks never dereference null.
        this.state = state != null ? state : new WsTransactionState();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    @Override
    public void callStart(Call call) {
        WsOkHttp3TransactionStateUtil.recordRequest(state, call.request());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = now();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> addresses) {
        state.setDnsTime(now() - dnsStart);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        connectStart = now();
        // Any proxy other than DIRECT marks the transaction as proxied; a null proxy counts as
        // direct.
        state.setProxy(proxy != null && proxy.type() != Proxy.Type.DIRECT);
        // An unresolved address has no InetAddress, and then the destination host is left as it
        // was.
        if (address.getAddress() != null) {
            state.setDestHost(address.getAddress().getHostAddress());
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        secureStart = now();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        state.getMetric().setSslTime(now() - secureStart);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        state.getMetric().setConnectTime(now() - connectStart);
    }

    @Override
    public void requestHeadersStart(Call call) {
        requestStart = now();
    }

    @Override
    public void responseHeadersStart(Call call) {
        responseStart = now();
        // Request time spans request-header start to response-header start: 1,000 ms and 1,150 ms
        // give 150.
        state.getMetric().setRequestTime(responseStart - requestStart);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        this.response = response;
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        HttpMetric metric = state.getMetric();
        metric.setBodySize(byteCount);
        // Response time spans response-header start to body end, so 1,150 ms to 1,400 ms gives
        // 250.
        metric.setResponseTime(now() - responseStart);
    }

    @Override
    public void callEnd(Call call) {
        if (response != null) {
            WsOkHttp3TransactionStateUtil.recordResponse(state, response);
        } else {
            state.report();
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        WsOkHttp3TransactionStateUtil.recordException(state, ioe);
    }
}
