/*
 * Wraps an OkHttp WebSocketListener so that the handshake request, the opening response and any
 * failure are recorded into a WsTransactionState before each callback reaches the wrapped
 * listener. The constructor records the request right away, so the state holds request data before
 * any callback fires. onOpen and onFailure pass the response through WsOkHttp3TransactionStateUtil
 * and hand the Response it returns to the delegate. Message and closing callbacks are forwarded
 * unchanged. With a null delegate, every callback only records and forwards nothing.
 */
package com.alberio.apm.agent.impl.instrumentation.okhttp3;

import com.alberio.apm.agent.impl.instrumentation.WsTransactionState;
import com.alberio.muf.plugin.ModuleAnnotation;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public class WsWebSocketListenerExt extends WebSocketListener {
    private Request request;
    private WebSocketListener delegate;
    private WsTransactionState transactionState;

    WsWebSocketListenerExt(Request request, WebSocketListener delegate, WsTransactionState transactionState) {
        this.request = request;
        this.delegate = delegate;
        this.transactionState = transactionState;
        // A null state is replaced by a fresh one, so recordRequest and the later callbacks always
        // have a target; that fresh state is held only by this listener.
        if (this.transactionState == null) {
            this.transactionState = new WsTransactionState();
        }
        WsOkHttp3TransactionStateUtil.recordRequest(this.transactionState, this.request);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (delegate != null) {
            delegate.onClosed(webSocket, code, reason);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if (delegate != null) {
            delegate.onClosing(webSocket, code, reason);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Response wrapperResponse;
        WsTransactionState wrapperClient = transactionState;
        // When a response is present, only the response is recorded. The throwable is recorded
        // only when the failure arrives without any response.
        if (response != null) {
            wrapperResponse = WsOkHttp3TransactionStateUtil.recordResponse(wrapperClient, response);
        } else {
            wrapperResponse = response;
            WsOkHttp3TransactionStateUtil.recordException(wrapperClient, t);
        }

        if (delegate != null) {
            delegate.onFailure(webSocket, t, wrapperResponse);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        if (delegate != null) {
            delegate.onMessage(webSocket, bytes);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (delegate != null) {
            delegate.onMessage(webSocket, text);
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Response wrapperResponse;
        WsTransactionState wrapperClient = transactionState;
        // The delegate gets whatever Response recordResponse returns, which may be a different
        // object from the one OkHttp passed in.
        wrapperResponse = WsOkHttp3TransactionStateUtil.recordResponse(wrapperClient, response);
        if (delegate != null) {
            delegate.onOpen(webSocket, wrapperResponse);
        }
    }
}
