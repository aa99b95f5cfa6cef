/*
 * Sends the request described by an HttpRequest to the url field and packs the outcome into an
 * HttpResponse, repeating attempts in a loop. execute blocks on the caller's thread, while the
 * private send paths hand the same call to ThreadPool and drop its result. performRequest applies
 * TLS, timeouts, method and headers, writes the RequestBody as JSON, reads the body only on 200,
 * and maps connection exceptions to the ERROR_ codes. The RequestBody's status field is state
 * shared across attempts: performRequest advances it and shouldRetry compares it with retryCount.
 */
package com.alberio.apm.media.network;

import android.text.TextUtils;

import com.alberio.apm.core.http.TlsSocketFactory;
import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.support.ThreadPool;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

/**
 * HTTP 请求发送器
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class HttpSender {

    /**
     * Codes stored as the response state when a connection exception occurs before any response
     * message was read; they lie outside the HTTP status range.
     */
    public static final int ERROR_CONNECT = 2105;
    public static final int ERROR_TIMEOUT = 2106;
    public static final int ERROR_UNKNOWN_HOST = 2107;
    public static final int ERROR_REFUSED = 2108;
    private final String tag = "HttpSender";
    /**
     * Read by execute on every call; a null or empty value makes performRequest return an unfilled
     * response at once.
     */
    public String url;
    private final HttpRequest request;
    private Callback listener;

    public HttpSender(HttpRequest httpRequest) {
        this.request = httpRequest;
    }

    private static void noop() {
    }

    private void send(RequestBody requestBody) {
        dispatch(requestBody, 0);
    }

    /**
     * Discards the returned HttpResponse; the ERROR_UNKNOWN_HOST constant is passed as userData
     * and ends up on that response.
     */
    private void dispatch(final RequestBody requestBody, final int requestCode) {
        ThreadPool.submit(new Runnable() {
            @Override
            public final void run() {
                execute(requestBody, requestCode, ERROR_UNKNOWN_HOST);
            }
        });
    }

    private void sendWithCode(RequestBody requestBody, int requestCode) {
        dispatch(requestBody, requestCode);
    }

    private HttpResponse executeWithCode(RequestBody requestBody, int requestCode) {
        return execute(requestBody, requestCode, null);
    }

    private HttpResponse executeSimple(RequestBody requestBody) {
        return execute(requestBody, 0, null);
    }

    /**
     * Blocks through all attempts, including the one-second pause before each retry.
     */
    public final HttpResponse execute(RequestBody requestBody, int requestCode, Object userData) {
        return performRequest(requestBody, url, requestCode, userData);
    }

    private HostnameVerifier createHostnameVerifier() {
        return new DelegatingHostnameVerifier(this);
    }

    /**
     * A new context is built per connection; if lookup or init fails the error is only printed and
     * null returned, and performRequest then keeps the connection's default socket factory and
     * verifier.
     */
    private SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate validation is used
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * Retries need a non-null body, a positive retryCount and status below it; with retryCount 2
     * and status starting at 0, attempts run at status 0, 1 and 2, three in all. Within that limit
     * the listed error types stop at once, while any other error or a code other than 200 retries.
     */
    private boolean shouldRetry(RequestBody requestBody, int responseCode, Exception error) {
        if (requestBody == null) {
            return false;
        }
        boolean retry = true;
        if (this.request.retryCount > 0 && requestBody.status < this.request.retryCount) {
            // SocketTimeoutException extends InterruptedIOException, so it is excluded to keep
            // timeouts retryable.
            if (error != null && ((error instanceof InterruptedIOException && !(error instanceof SocketTimeoutException)) || (error instanceof IllegalArgumentException)
                    || (error instanceof SSLException))) {
                return false;
            }
            if (responseCode != HttpURLConnection.HTTP_OK || error != null) {
                LogManager.logError("HttpSender", "retry: " + requestBody.status);
                return retry;
            }
        }
        retry = false;
        return retry;
    }

    /**
     * Each loop pass is one attempt with a new HttpResponse; only the last attempt's response is
     * returned.
     */
    private HttpResponse performRequest(RequestBody requestBody, String requestUrl, int requestCode, Object userData) {
        while (true) {
            HttpResponse response = new HttpResponse();
            // Only POST requires a body. This return leaves state, text and userData unset.
            if (TextUtils.isEmpty(requestUrl) || requestBody == null && "POST".equals(this.request.method)) {
                return response;
            }
            LogManager.debug(tag, "performHttpRequest: url:" + requestUrl);
            if (requestBody != null) {
                response.setHandler(requestBody);
            }
            HttpURLConnection connection = null;
            OutputStreamWriter writer = null;
            Exception error = null;
            String responseMessage = null;
            int responseCode = -1;
            try {
                URL url = new URL(requestUrl);
                try {
                    connection = (HttpURLConnection) url.openConnection();
                    if (connection instanceof HttpsURLConnection) {
                        SSLContext sslContext = createSslContext();
                        if (sslContext != null) {
                            ((HttpsURLConnection) connection)
                                    .setSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));
                            ((HttpsURLConnection) connection).setHostnameVerifier(createHostnameVerifier());
                        }
                    }
                    // Zero or negative timeouts keep the connection's own defaults.
                    if (request.connectTimeout > 0) {
                        connection.setConnectTimeout(request.connectTimeout);
                    }
                    if (request.readTimeout > 0) {
                        connection.setReadTimeout(request.readTimeout);
                    }
                    if (!TextUtils.isEmpty(request.method)) {
                        connection.setRequestMethod(request.method);
                    }
                    // headers is null on a plain new HttpRequest(); then none are set.
                    if (request.headers != null) {
                        for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    // Any method other than GET, including an unset one, enables output.
                    if ("GET".equals(request.method)) {
                        connection.setDoOutput(false);
                    } else {
                        connection.setDoOutput(true);
                    }
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    String body;
                    // Output is opened only when the body serializes to non-empty JSON.
                    if (!(requestBody == null || TextUtils.isEmpty(body = requestBody.toJson()))) {
                        writer = new OutputStreamWriter(connection.getOutputStream());
                        LogManager.info(tag, "body: " + body);
                        writer.write(body);
                        writer.flush();
                    }
                    // Reading the message first means a later failure in getResponseCode or
                    // readBody leaves it non-null, so the catch blocks keep it and substitute no
                    // ERROR_ code.
                    responseMessage = connection.getResponseMessage();
                    responseCode = -1;
                    responseCode = connection.getResponseCode();
                    // Other codes, other 2xx included, keep an empty body and count as failures
                    // for retry.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        response.readBody(connection.getInputStream());
                        LogManager.info(tag, "response size: " + response.getBody().length);
                    }
                } catch (SocketTimeoutException timeoutException) {
                    error = timeoutException;
                    if (responseMessage == null) {
                        responseMessage = "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef";
                        responseCode = ERROR_TIMEOUT;
                    }
                    timeoutException.printStackTrace();
                } catch (UnknownHostException unknownHostException) {
                    error = unknownHostException;
                    if (responseMessage == null) {
                        responseMessage = "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef";
                        responseCode = ERROR_CONNECT;
                    }
                    unknownHostException.printStackTrace();
                } catch (BindException bindException) {
                    error = bindException;
                    if (responseMessage == null) {
                        responseCode = ERROR_UNKNOWN_HOST;
                        responseMessage = "\u7f51\u7edc\u8fde\u63a5\u4e0d\u5b58\u5728";
                    }
                    bindException.printStackTrace();
                } catch (ConnectException connectException) {
                    error = connectException;
                    if (responseMessage == null) {
                        responseCode = ERROR_REFUSED;
                        responseMessage = "\u7f51\u7edc\u8fde\u63a5\u62d2\u7edd";
                    }
                    connectException.printStackTrace();
                } catch (Exception exception) {
                    error = exception;
                    if (responseMessage == null) {
                        responseMessage = "HTTP " + request.method + " to " + url + " error: " + exception.getMessage();
                    }
                    exception.printStackTrace();
                }
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
            } catch (Throwable throwable) {
                LogManager.info(tag, "performHttpRequest: requestCode:" + requestCode + ", responseCode:" + responseCode + ", response message:" + responseMessage);
                response.setState(responseCode);
                response.setText(responseMessage);
                response.setUserData(userData);
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception closeException) {
                        closeException.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                throw throwable;
            }
            // On this path the response is filled and writer and connection closed before the
            // retry decision.
            LogManager.info(tag, "performHttpRequest: requestCode:" + requestCode + ", responseCode:" + responseCode + ", response message:" + responseMessage);
            response.setState(responseCode);
            response.setText(responseMessage);
            response.setUserData(userData);
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (!shouldRetry(requestBody, responseCode, error)) {
                return response;
            }
            try {
                // An interrupt is only printed and the next attempt still runs.
                Thread.sleep(1000);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
            // Advancing status bounds the loop; requestBody cannot be null here because
            // shouldRetry returns false for null.
            requestBody.status++;
        }
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setListener(Callback callback) {
        this.listener = callback;
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public interface Callback {
        void onFailure();

        void onSuccess();
    }
}
