/*
 * Helpers shared by the OkHttp instrumentation: request id generation, DNS timing written into a
 * WsTransactionState, and detection of which OkHttp version is on the class path. The user agent
 * is read from several OkHttp locations in turn, and the first value found is cached.
 * isOkHttp39OrLater parses that value and probes EventListener support when parsing fails. The
 * caches are static fields filled on first use and reused afterwards. DNS lookups are skipped on
 * the main thread and otherwise run on AsyncExecutor.
 */
package com.alberio.apm.agent.impl.utils;

import android.os.Looper;
import android.text.TextUtils;

import com.alberio.apm.agent.impl.instrumentation.WsTransactionState;
import com.alberio.apm.agent.impl.instrumentation.okhttp3.WsEventListenerExt;
import com.alberio.apm.core.async.AsyncExecutor;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.internal.Version;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class OkHttpInfo {

    public static final String logPrefix = "[WSAPM]";
    public static final String apmIdHeader = "X-Ws-APM-Id";
    public static final String requestIdHeader = "X-Ws-Request-Id";
    private static final AtomicInteger requestCounter = new AtomicInteger(1);
    private static String cachedUserAgent = null;
    private static String cachedOkHttp2UserAgent = null;
    private static Boolean okHttp39OrLater = null;
    private static Boolean eventListenerSupported = null;

    public static String nextRequestId() {
        // The counter starts at 1 and is taken modulo 100000. The first id ends in -1, the call
        // that reads 100000 ends in -0, and suffixes repeat within a session after that.
        return ApmManager.getInstance().sessionId + "-" + (requestCounter.getAndIncrement() % 100000);
    }

    private static String joinAddresses(InetAddress[] arr) {
        StringBuilder sBuilder = new StringBuilder();
        if (arr != null && arr.length > 0) {
            for (InetAddress item : arr) {
                // Each address is followed by a semicolon, so two addresses give "a;b;". Null or
                // empty input gives "".
                sBuilder.append(item.toString());
                sBuilder.append(";");
            }
        }
        return sBuilder.toString();
    }

    public static void resolveDnsAsync(final String host, final WsTransactionState state) {
        if (!state.isProxy()) {
            Runnable runnable = new Runnable() {
                @Override
                public final void run() {
                    // These checks run inside the task, so isMainThread tests the executor thread,
                    // not the caller.
                    if (TextUtils.isEmpty(host) || isMainThread() || state == null)
                        return;
                    try {
                        long dnsStart = System.currentTimeMillis();
                        InetAddress[] iArr = InetAddress.getAllByName(host);
                        // The destination host is set only when the name resolves to exactly one
                        // address. The DNS time is recorded whenever the lookup does not throw.
                        if (iArr.length == 1) {
                            state.setDestHost(iArr[0].getHostAddress());
                        }
                        state.setDnsTime(System.currentTimeMillis() - dnsStart);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
            };

            AsyncExecutor.submit(runnable);
        }
    }

    public static void resolveDns(final URI uri, final WsTransactionState state) {
        // The main-thread check here happens before scheduling, so calls from the main thread
        // never queue a lookup.
        if (null == uri || isMainThread() || state == null)
            return;
        String host = uri.getHost();
        if (TextUtils.isEmpty(host))
            return;
        OkHttpInfo.resolveDnsAsync(host, state);
    }

    public static boolean isOkHttp39OrLater() {
        if (okHttp39OrLater == null) {
            try {
                String ua = getOkHttpUserAgent();
                // Example: "okhttp/3.12.1" gives major 3 and minor 12, which is true, while
                // "okhttp/3.8.0" gives false. A value without "/", such as the "ok3" fallback,
                // throws here and falls back to the EventListener probe.
                String version = ua.split("/")[1];
                String[] s = version.split("\\.");
                int major = Integer.parseInt(s[0]);
                int minor = Integer.parseInt(s[1]);
                okHttp39OrLater = (major > 3 || major == 3 && minor >= 9);
            } catch (Throwable e) {
                okHttp39OrLater = checkEventListenerSupport();
            }
        }

        return okHttp39OrLater;
    }

    @SuppressWarnings({"ConstantConditions", "MagicConstant"})
    public static String getOkHttpUserAgent() {
        if (cachedUserAgent == null) {
            // Each location is tried in turn. A Throwable, such as a linkage error when that
            // member is absent at runtime, moves on to the next.
            try {
                String s = okhttp3.internal.Util.userAgent;
                return cachedUserAgent = s;
            } catch (Throwable e) {
            }

            try {
                String s = Version.userAgent;
                return cachedUserAgent = s;
            } catch (Throwable e) {
            }

            try {
                String s = Version.userAgent();
                return cachedUserAgent = s;
            } catch (Throwable e) {
            }

            // The "ok3" placeholder is cached as well, so the lookups are not repeated on later
            // calls.
            return cachedUserAgent = "ok3";
        }

        return cachedUserAgent;
    }

    private static void resolveDnsSync(final String host, final WsTransactionState state) {
        if (TextUtils.isEmpty(host) || isMainThread() || state == null)
            return;
        try {
            long dnsStart = System.currentTimeMillis();
            InetAddress[] iArr = InetAddress.getAllByName(host);
            if (iArr.length == 1) {
                state.setDestHost(iArr[0].getHostAddress());
            }
            state.setDnsTime(System.currentTimeMillis() - dnsStart);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public static String getOkHttp2UserAgent() {
        if (cachedOkHttp2UserAgent == null) {
            try {
                // Any Throwable, including OkHttp 2 being absent, caches "ok2" instead.
                cachedOkHttp2UserAgent = com.squareup.okhttp.internal.Version.userAgent();
            } catch (Throwable e) {
                cachedOkHttp2UserAgent = "ok2";
            }
        }

        return cachedOkHttp2UserAgent;
    }

    private static boolean isMainThread() {
        // A thread without a Looper gets null here and counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static boolean checkEventListenerSupport() {
        if (eventListenerSupported == null) {
            try {
                EventListener.Factory factory = new EventListener.Factory() {
                    @Override
                    public final EventListener create(Call call) {
                        return new WsEventListenerExt(null);
                    }
                };
                // identity check: the built client must hand back the same factory
                eventListenerSupported = factory == new OkHttpClient.Builder().eventListenerFactory(factory).build().eventListenerFactory();
            } catch (Throwable e) {
                eventListenerSupported = Boolean.FALSE;
            }

        }
        return eventListenerSupported;
    }
}
