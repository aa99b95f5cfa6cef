/*
 * Runs a list of interceptors in turn, handing each one a new chain set at the next index. The
 * chain carries the state the interceptors share: request, stream allocation, codec, connection,
 * the metrics Call and the EventListener. An interceptor can replace the allocation, codec and
 * connection for the rest of the chain through the four-argument proceed. The timeout getters
 * report 0 and the with-methods return null.
 */
package com.alberio.apm.core.network.http.chain;

import com.alberio.apm.core.network.http.connection.StreamAllocation;
import com.alberio.apm.core.http2.Call;
import com.alberio.apm.core.network.Connection;
import com.alberio.apm.core.http2.EventListener;
import com.alberio.apm.core.network.Interceptor;
import com.alberio.apm.core.http2.Request;
import com.alberio.apm.core.http2.Response;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.util.List;

/**
 * Passes a request through the interceptors in order.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class RealInterceptorChain implements Interceptor.Chain {
    private List<Interceptor> interceptors;
    public StreamAllocation streamAllocation;
    public Request request;
    /**
     * This is the index of the interceptor that this chain invokes on proceed, and it never
     * changes on an existing chain.
     */
    private int index;
    final Call metrics;
    Http1Codec httpCodec;
    private Connection connection;
    EventListener call;
    private int calls;

    public RealInterceptorChain(List<Interceptor> interceptors, StreamAllocation streamAllocation, Request request
            , int index, Call metrics, Http1Codec httpCodec, Connection connection, EventListener call) {
        this.interceptors = interceptors;
        this.streamAllocation = streamAllocation;
        this.request = request;
        this.index = index;
        this.metrics = metrics;
        this.httpCodec = httpCodec;
        this.connection = connection;
        this.call = call;
    }

    private StreamAllocation streamAllocation() {
        return streamAllocation;
    }

    private EventListener call() {
        return call;
    }

    private Http1Codec httpCodec() {
        return httpCodec;
    }

    @Override
    public final Request request() {
        return request;
    }

    @Override
    public final Response proceed(Request request) throws IOException {
        // Reuses this chain's own allocation, codec and connection.
        return proceed(request, streamAllocation, httpCodec, connection);
    }

    public final Response proceed(Request request, StreamAllocation streamAllocation
            , Http1Codec httpCodec, Connection connection) throws IOException {
        // Calling proceed from the chain handed to the last interceptor, whose index equals the
        // list size, raises an AssertionError.
        if (index >= interceptors.size()) {
            throw new AssertionError();
        }

        calls++;
        // The next chain shares the list, metrics and listener but takes the arguments given here,
        // so a null codec passed in stays null downstream. For example, proceed at index 0 runs
        // interceptor 0 with a chain set at index 1.
        RealInterceptorChain next = new RealInterceptorChain(
                interceptors, streamAllocation, request, index + 1, metrics, httpCodec, connection, call);
        Interceptor interceptor = interceptors.get(index);
        Response response = interceptor.intercept(next);
        // Every interceptor must return a response or throw; a null result becomes a
        // NullPointerException that names the interceptor.
        if (response == null) {
            throw new NullPointerException("interceptor " + interceptor + " returned null");
        }
        return response;
    }

    @Override
    public final Connection connection() {
        return connection;
    }

    @Override
    public final Call metrics() {
        return metrics;
    }

    @Override
    public final int connectTimeoutMillis() {
        return 0;
    }

    @Override
    public final Interceptor.Chain withConnectTimeout() {
        return null;
    }

    @Override
    public final int readTimeoutMillis() {
        return 0;
    }

    @Override
    public final Interceptor.Chain withReadTimeout() {
        return null;
    }

    @Override
    public final int writeTimeoutMillis() {
        return 0;
    }

    @Override
    public final Interceptor.Chain withWriteTimeout() {
        return null;
    }
}
