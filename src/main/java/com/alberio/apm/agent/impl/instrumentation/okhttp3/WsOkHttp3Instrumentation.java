/*
 * Static replacements for OkHttp builder calls. Only the client build adds behaviour; the request
 * build and the response body call pass straight through to OkHttp.
 */
package com.alberio.apm.agent.impl.instrumentation.okhttp3;

import com.alberio.apm.agent.impl.instrumentation.WsTransactionState;
import com.alberio.muf.plugin.ModuleAnnotation;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Replaces the build calls of OkHttp builders in instrumented code: a client built here measures
 * each of its calls with a WsEventListenerExt.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class WsOkHttp3Instrumentation {
    private WsOkHttp3Instrumentation() {
    }

    public static OkHttpClient build(OkHttpClient.Builder builder) {
        // OkHttp calls this factory once per call, so each call gets its own fresh
        // WsTransactionState. Setting it also replaces any event listener factory the caller set
        // on the builder.
        builder.eventListenerFactory(new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new WsEventListenerExt(new WsTransactionState());
            }
        });
        return builder.build();
    }

    /**
     * Returns the builder's request unchanged and records nothing.
     */
    public static Request build(Request.Builder builder) {
        return builder.build();
    }

    public static Response.Builder body(Response.Builder builder, ResponseBody body) {
        return builder.body(body);
    }
}
