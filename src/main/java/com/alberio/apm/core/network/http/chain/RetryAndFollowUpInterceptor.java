/*
 * Drives repeated attempts of one request through the rest of the chain with a single
 * StreamAllocation. The allocation is built from the client's DNS, socket, TLS and proxy settings.
 * After each failed attempt, recover decides whether to retry. An unrecoverable error or running
 * out of routes ends the loop, after recordFailure has turned the error into a numeric code on the
 * call's metrics. cancel can run on another thread: it sets a flag that is checked before every
 * attempt and cancels the current allocation.
 */
package com.alberio.apm.core.network.http.chain;

import com.alberio.apm.core.network.http.connection.RouteException;
import com.alberio.apm.core.network.http.connection.StreamAllocation;
import com.alberio.apm.core.http2.Call;
import com.alberio.apm.core.http2.EventListener;
import com.alberio.apm.core.http2.HttpClient;
import com.alberio.apm.core.http2.HttpUrl;
import com.alberio.apm.core.network.Interceptor;
import com.alberio.apm.core.http2.Request;
import com.alberio.apm.core.http2.Response;
import com.alberio.apm.core.network.SpanTextHelper;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * This interceptor recovers from failures as necessary. It may throw an {@link
 * IOException} if the call was canceled.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class RetryAndFollowUpInterceptor implements Interceptor {

    /**
     * How many attempts should we make before giving up.
     * 这里不考虑redirect重定向
     */
    private static final int MAX_FOLLOW_UPS = 5;

    private HttpClient client;
    /**
     * Latest allocation, kept so that cancel can reach it.
     */
    private StreamAllocation streamAllocation;
    /**
     * Set by cancel and never cleared, so every later intercept on this instance fails at once
     * with code 905.
     */
    public volatile boolean canceled;

    public RetryAndFollowUpInterceptor(HttpClient client) {
        this.client = client;
    }

    /**
     * The TLS factory and hostname verifier are passed only for https URLs; plain http gets null
     * for both.
     */
    private SpanTextHelper createAddress(HttpUrl url) {
        SSLSocketFactory sslSocketFactory = null;
        HostnameVerifier hostnameVerifier = null;
        if (url.isHttps()) {
            sslSocketFactory = client.sslSocketFactory;
            hostnameVerifier = client.hostnameVerifier;
        }

        return new SpanTextHelper(url, client.dns, client.socketFactory, sslSocketFactory
                , hostnameVerifier, client.proxy, client.connectionSpecs, client.protocols);
    }

    private static void recordFailure(Call call, Exception exception) {
        // A code other than -1 is left as it is, so an earlier code on the metrics is never
        // replaced.
        if (call.metrics().code != -1) {
            return;
        }

        boolean route = false;
        Exception trueException = exception;
        // A RouteException is judged by its last underlying exception and marks the failure as
        // route-level.
        if (exception instanceof RouteException) {
            route = true;
            trueException = ((RouteException) exception).lastException;
        }

        int code = -1;
        if (trueException instanceof UnknownHostException) {
            code = 901;
        } else if (trueException instanceof SocketTimeoutException ||
                (null != trueException.getMessage()
                        && trueException.getMessage().contains("java.net.SocketTimeoutException"))) {
            code = 903;
        } else if (trueException instanceof SSLException) {
            code = 907;
        }

        // Mapping: UnknownHostException gives 901, a socket timeout found by type or message text
        // gives 903, and SSLException gives 907. Any other IOException from a route failure gives
        // 902, and everything else leaves -1.
        if (code == -1 && route && trueException instanceof IOException) {
            code = 902;
        }

        call.metrics().code = code;
    }

    /**
     * Protocol errors, interrupts other than socket timeouts, certificate failures during the
     * handshake and unverified peers are final; any other IOException may be retried.
     */
    private static boolean isRecoverable(IOException e) {
        if (e instanceof ProtocolException) {
            return false;
        }

        if (e instanceof InterruptedIOException) {
            return e instanceof SocketTimeoutException;
        }

        if (e instanceof SSLHandshakeException &&
                e.getCause() instanceof CertificateException) {
            return false;
        }

        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }

        return true;
    }

    private static boolean recover(IOException e, StreamAllocation streamAllocation) {
        // The allocation is released before the decision, whatever the outcome.
        streamAllocation.release();

        if (!isRecoverable(e)) {
            return false;
        }

        if (!streamAllocation.hasMoreRoutes()) {
            return false;
        }

        return true;
    }

    private boolean isCanceled() {
        return canceled;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RealInterceptorChain realChain = (RealInterceptorChain) chain;

        Call call = realChain.metrics;
        call.metrics().usingProxy = (client.proxy != null);
        EventListener eventListener = realChain.call;

        StreamAllocation streamAllocation = new StreamAllocation(request, createAddress(request.url), call, eventListener);
        this.streamAllocation = streamAllocation;

        int followUpCount = 0;

        while (true) { //follow ups
            if (isCanceled()) {
                streamAllocation.release();
                call.metrics().code = 905;
                throw new IOException("Canceled");
            }

            // Five attempts are allowed. On the sixth pass, a request with no address stops with
            // code 904 and a ProtocolException, while a request with an address set keeps looping.
            if (++followUpCount > MAX_FOLLOW_UPS) {
                if (null == request.address) {
                    call.metrics().code = 904;
                    throw new ProtocolException("retry too many request: " + followUpCount);
                }
            }

            try {
                // A null codec and connection are passed, so later interceptors must supply them.
                // A response returns straight out of the loop once finally has released the
                // allocation.
                return realChain.proceed(request, streamAllocation
                        , null, null);
            } catch (RouteException e) {
                //The attempt to connect via a route failed. The request was not sent
                if (!recover(e.lastException, streamAllocation)) {
                    recordFailure(call, e);
                    // The first exception is rethrown, not the last one that decided recovery.
                    throw e.firstException;
                }
            } catch (IOException e) {
                // An attempt to communicate with a server failed. The request may have been sent
                if (!recover(e, streamAllocation)) {
                    recordFailure(call, e);
                    throw e;
                }
            } finally {
                // Release any resources after every attempt.
                streamAllocation.release();
            }
        }
    }

    public final void cancel() {
        canceled = true;
        StreamAllocation allocation = streamAllocation;
        if (null != allocation) {
            allocation.cancel();
        }
    }
}
