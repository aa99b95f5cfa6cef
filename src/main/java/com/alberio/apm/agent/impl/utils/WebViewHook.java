/*
 * Lets callers observe a WebView's calls by swapping the object in its private mProvider field for
 * a dynamic proxy that implements WebViewProvider. The static block looks the field up once and
 * makes it accessible. If that lookup fails, the field stays null and hook does nothing. The proxy
 * passes every call on, except a void destroy: that first runs the caller's callback and, when the
 * thread has a Looper, runs the real destroy 100 ms later. A weak map records which views are
 * already wrapped.
 */
package com.alberio.apm.agent.impl.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.util.ReflectionFallbackUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.WeakHashMap;

/**
 * 替换WebView的provider为一个动态代理的对象，从而WebView中的调用可以被监听
 */
@ModuleAnnotation("")
public final class WebViewHook {
    private static final String TAG = "WebViewHook";
    /**
     * Keys are weak, so a WebView that is no longer reachable drops out of this map; the value is
     * the proxy installed on it.
     */
    private static final WeakHashMap<WebView, Object> hookedViews = new WeakHashMap<>();
    /**
     * Set by the static block; null when the lookup failed, which turns hook into a no-op.
     */
    private static Field providerField;

    public static void hook(WebView webView, Runnable onDestroy) {
        // Skips null views, views already wrapped and a failed field lookup; wrapping twice would
        // nest proxies and run onDestroy twice.
        if (webView != null && !hookedViews.containsKey(webView) && providerField != null) {
            try {
                // WebView类感兴趣的可以去看一下它的源码。
                // 搜索关键字mProvider
            	Object webViewProvider = providerField.get(webView);
                //使用动态代理
                Object webViewProviderProxy = Proxy.newProxyInstance(webViewProvider.getClass().getClassLoader(),
                        new Class[]{ReflectionFallbackUtils.forName("android.webkit.WebViewProvider")},
                        new ProviderInvocationHandler(webViewProvider, onDestroy));

                //使用动态代理替换
                providerField.set(webView, webViewProviderProxy);
                // The view is recorded only after the field is replaced, so a failure above leaves
                // it unmarked and a later call can try again.
                hookedViews.put(webView, webViewProviderProxy);
            } catch (Exception e) {
                // Any reflection failure leaves the view with its original provider.
                ApmLog.e(TAG, "hookWebView error: " + e.getMessage());
            }
        }
    }
    
    @ModuleAnnotation("")
    public static final class ProviderInvocationHandler implements InvocationHandler {

        private Object provider;

        private Runnable onDestroy;

        public ProviderInvocationHandler(Object clientAdapterProxy, Runnable onDestroy) {
        	this.provider = clientAdapterProxy;
            this.onDestroy = onDestroy;
        }

        @Override
        public final Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            // The match is by name and void return type, so any other method named destroy is
            // passed straight through.
            if ("destroy".equals(method.getName()) && method.getReturnType() == void.class) {
                if (onDestroy != null) {
                    onDestroy.run();
                    // 先回调，再延迟100ms调用原始的destroy

                    Looper looper = Looper.myLooper();
                    // With no Looper on this thread no delay can be posted, so control falls
                    // through and destroy runs at once below, after the callback.
                    if (looper != null) {
                        Handler destroyHandler = new Handler(looper);
                        destroyHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    // Runs on the same looper thread 100 ms later, with the
                                    // original arguments.
                                    method.invoke(ProviderInvocationHandler.this.provider, args);
                                } catch (Exception e) {
                                    ApmLog.e(TAG, "hookWebView invoke destroy error: " + e.getMessage());
                                }
                            }
                        }, 100);
                        return null;
                    }
                }
            }
            try {
                // Reached for every other call, and for destroy when no callback was given.
                return method.invoke(this.provider, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the WebView sees the provider's own exception.
                throw e.getCause();
            }
        }
    }
    static {
        try {
            providerField = ReflectionFallbackUtils.getDeclaredField(WebView.class, "mProvider");
            providerField.setAccessible(true);
        } catch (Throwable th) {
            ApmLog.e(TAG, "hookWebView error: " + th.getMessage());
        }
    }
}
