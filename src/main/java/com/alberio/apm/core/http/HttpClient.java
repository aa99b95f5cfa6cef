/*
 * Sends one HTTP request per call, configured by a RequestConfig, and returns an HttpRequest
 * object that carries the outcome: status, message, body, caller tag and any 200-response data.
 * The public request method runs on the caller's thread, while the private async variants hand the
 * same call to a shared cached thread pool. performRequest opens the connection through the
 * instrumentation wrapper, applies the TLS socket factory, timeouts, method, headers and body, and
 * turns network exceptions into the CODE_* statuses. After cleanup, shouldRetry decides whether to
 * call performRequest again, using the body's bodyType as the attempt counter.
 */
package com.alberio.apm.core.http;

import android.text.TextUtils;

import com.alberio.apm.agent.impl.instrumentation.WsURLConnectionInstrumentation;
import com.alberio.apm.core.ApmLog;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

/**
 * Http 发送
 *
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class HttpClient {

    /** unknown host. */
    public static final int CODE_UNKNOWN_HOST = 2105;
    /** timeout. */
    public static final int CODE_TIMEOUT = 2106;
    /** no route. */
    public static final int CODE_NO_ROUTE = 2107;
    /** connection to host refused. */
    public static final int CODE_CONNECTION_REFUSED = 2108;

    /**
     * Shared by every instance; a cached pool creates threads on demand and reuses idle ones, so
     * async sends never queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Target for request(); performRequest returns an empty HttpRequest while this is null or
     * empty.
     */
    public String url;

    private final String tag = "HttpSender";

    private RequestConfig config;

    private RequestBodySource listener;

    public HttpClient(RequestConfig config) {
        this.config = config;
    }

    private static void noop() {}

    private void send(RequestBody body) {
        sendAsync(body, 0);
    }

    private void sendWithRequestCode(RequestBody body, int requestCode) {
        sendAsync(body, requestCode);
    }

    private HttpRequest sendSync(RequestBody body) {
        return request(body, 0, null);
    }

    private HttpRequest sendSyncWithRequestCode(RequestBody body, int requestCode) {
        return request(body, requestCode, null);
    }

    /**
     * Runs synchronously on the calling thread, so it must not be called from a thread that cannot
     * block on network I/O.
     */
    public final HttpRequest request(RequestBody body, int requestCode, Object userTag) {
        return performRequest(body, url, requestCode, userTag);
    }

    /**
     * The Runnable discards the returned HttpRequest, so results of async sends are only visible
     * through the log.
     */
    private void sendAsync(final RequestBody body, final int requestCode) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request(body, requestCode, CODE_NO_ROUTE);
            }
        });
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setListener(RequestBodySource listener) {
        this.listener = listener;
    }

    private HttpRequest performRequest(RequestBody body, String url, int requestCode, Object userTag) {
        HttpRequest response = new HttpRequest();
        // An empty url, or a POST with no body, returns a response with no status or message set
        // and opens no connection.
        if (TextUtils.isEmpty(url)) {
            return response;
        }
        if (body == null && "POST".equals(config.method)) {
            return response;
        }
        ApmLog.d(tag, "performHttpRequest: url:" + url);
        if (body != null) {
            response.setBody(body);
        }
        HttpURLConnection conn = null;
        int responseCode = -1;
        String responseMessage = null;
        OutputStreamWriter writer = null;
        Exception exception = null;
        URL httpUrl = null;
        try {
            httpUrl = new URL(url);
            //访问参数处理
            conn = (HttpURLConnection) WsURLConnectionInstrumentation.openConnection(httpUrl);
            // A custom socket factory is installed only for HTTPS, and only when SslContexts
            // supplies a context; otherwise the platform default is kept.
            if (conn instanceof HttpsURLConnection) {
                SSLContext context = SslContexts.getContext();
                if (context != null) {
                    TlsSocketFactory socketFactory = new TlsSocketFactory(context.getSocketFactory());
                    ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
                }
            }

            if (config.connectTimeout > 0) {
                conn.setConnectTimeout(config.connectTimeout);
            }
            if (config.readTimeout > 0) {
                conn.setReadTimeout(config.readTimeout);
            }

            if (!TextUtils.isEmpty(config.method)) {
                conn.setRequestMethod(config.method);
            }

            for (Map.Entry<String, String> entry : config.headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // A null or non-GET method enables output, so a body can be written for any verb
            // except GET.
            if ("GET".equals(config.method)) {
                conn.setDoOutput(false);
            } else {
                conn.setDoOutput(true);
            }
            conn.setDoInput(true);
            conn.setUseCaches(config.useCache);

            String encode;
            // A body that encodes to an empty string is not written, and the output stream is
            // never opened.
            if (body != null && !TextUtils.isEmpty(encode = body.encode())) {
                writer = new OutputStreamWriter(conn.getOutputStream());
                ApmLog.i(tag, "url: " + httpUrl + ", body: " + encode);
                writer.write(encode);
                writer.flush();
            }

            // The message is read before the code, so if this call throws, both stay at null and
            // -1 for the catch blocks below.
            responseMessage = conn.getResponseMessage();
            responseCode = conn.getResponseCode();
            // Data is read only for 200; other statuses return with the code and message but no
            // data.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response.readData(conn.getInputStream());
                ApmLog.i(tag, "response size: " + response.getData().length);
            }

        } catch (java.net.SocketTimeoutException e) {
            exception = e;
            // The null check keeps the server's status when the failure happens after the response
            // line arrived, for example a read timeout inside readData.
            if (responseMessage == null) {
                responseMessage = "网络连接错误";
                responseCode = CODE_TIMEOUT;
            }
            e.printStackTrace();
        } catch (java.net.UnknownHostException e) {
            exception = e;
            if (responseMessage == null) {
                responseMessage = "网络连接错误";
                responseCode = CODE_UNKNOWN_HOST;
            }
            e.printStackTrace();
        } catch (java.net.BindException e) {
            exception = e;
            if (responseMessage == null) {
                responseMessage = "网络连接不存在";
                responseCode = CODE_NO_ROUTE;
            }
            e.printStackTrace();
        } catch (java.net.ConnectException e) {
            exception = e;
            if (responseMessage == null) {
                responseMessage = "网络连接拒绝";
                responseCode = CODE_CONNECTION_REFUSED;
            }
            e.printStackTrace();
        } catch (MalformedURLException e) {
            exception = e;
            responseMessage = "HTTP " + config.method + " to " + url + " error: " + e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            exception = e;
            if (responseMessage == null) {
                responseMessage = "HTTP " + config.method + " to " + httpUrl + " error: " + e.getMessage();
            }
            e.printStackTrace();
        } finally {
            ApmLog.i(tag, "performHttpRequest: requestCode:" + requestCode
                    + ", responseCode:" + responseCode
                    + ", response message:" + responseMessage);
            response.setStatus(responseCode);
            response.setMessage(responseMessage);
            response.setTag(userTag);

            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        // Retrying happens after the finally block, so each attempt fully closes its connection
        // and builds a fresh HttpRequest through recursion.
        if (shouldRetry(body, responseCode, exception)) {
            try {
                // An interrupt during this one-second pause is printed and swallowed, and the
                // retry still happens.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // bodyType counts attempts on the caller's body object, so the counter persists if the
            // same body is sent again later.
            body.bodyType++;
            return performRequest(body, url, requestCode, userTag);
        }
        return response;
    }

    private boolean shouldRetry(RequestBody requestBody, int responseCode, Exception exception) {
        if (requestBody == null) {
            return false;
        }
        // With retryCount 3 and bodyType starting at 0, retries happen at bodyType 0, 1 and 2,
        // giving four attempts in total.
        if (config.retryCount <= 0 || requestBody.bodyType >= config.retryCount) {
            return false;
        }
        // Non-strict | evaluates every instanceof test; a null exception fails all of them.
        // Interrupted I/O other than timeouts, illegal arguments and SSL errors are never retried.
        if (exception != null && (exception instanceof InterruptedIOException
                && !(exception instanceof SocketTimeoutException))
                | exception instanceof IllegalArgumentException
                | exception instanceof SSLException) {
            return false;
        }
        // Any non-200 status is retried, as is any exception not excluded above, even one that
        // follows a 200.
        if (responseCode == HttpURLConnection.HTTP_OK && exception == null) {
            return false;
        } else {
            ApmLog.e(tag, "retry: " + requestBody.bodyType);
            return true;
        }
    }

    //事件回调
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public interface RequestBodySource {
        void getBody();

        void onSent();
    }

}
