/*
 * Fills the HttpMetric held by a WsTransactionState from OkHttp objects. recordRequest sets only
 * the URL and method. recordResponse and recordException also fill the outcome and then call
 * state.report. A null state makes every method return without touching anything.
 */
package com.alberio.apm.agent.impl.instrumentation.okhttp3;

import com.alberio.apm.agent.impl.instrumentation.WsTransactionState;
import com.alberio.apm.agent.impl.utils.ExceptionErrorCodes;
import com.alberio.apm.core.k.http.HttpMetric;
import com.alberio.muf.plugin.ModuleAnnotation;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Copies an OkHttp request, its response or its failure into a transaction state; a response or a
 * failure ends the transaction and reports it.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class WsOkHttp3TransactionStateUtil {
    private WsOkHttp3TransactionStateUtil() {
    }

    public static void recordRequest(WsTransactionState state, Request request) {
        // A null state or request leaves the metric untouched.
        if (state == null || request == null) {
            return;
        }
        HttpMetric metric = state.getMetric();
        metric.setUrl(request.url().toString());
        metric.setMethod(request.method());
    }

    public static Response recordResponse(WsTransactionState state, Response response) {
        if (state == null || response == null) {
            // The response is returned as given even when nothing is recorded, so callers can wrap
            // the call in place.
            return response;
        }
        HttpMetric metric = state.getMetric();
        // The "unknown" URL shows that recordRequest has not run for this state. In that case the
        // request attached to the response supplies the URL and method.
        if ("unknown".equals(metric.url)) {
            recordRequest(state, response.request());
        }
        metric.setStatusCode(response.code());
        metric.success = response.isSuccessful();
        metric.protocol = response.protocol().toString();
        ResponseBody body = response.body();
        // contentLength is -1 when the length is unknown, so only a known length is copied, and
        // only while no size was set before. For example, 512 with bodySize -1 stores 512, but an
        // earlier size of 300 is kept.
        if (body != null && body.contentLength() >= 0 && metric.bodySize < 0) {
            metric.setBodySize(body.contentLength());
        }
        state.report();
        return response;
    }

    public static void recordException(WsTransactionState state, Throwable throwable) {
        if (state == null) {
            return;
        }
        HttpMetric metric = state.getMetric();
        metric.success = false;
        // The status code is replaced by the code ExceptionErrorCodes gives for the throwable. A
        // null throwable is still reported, with an empty extraInfo.
        metric.setStatusCode(ExceptionErrorCodes.toErrorCode(throwable));
        metric.extraInfo = throwable == null ? "" : throwable.getClass().getName();
        state.report();
    }
}
