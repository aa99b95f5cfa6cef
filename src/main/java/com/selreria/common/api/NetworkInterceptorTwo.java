/*
 * Forwards every request that reaches this OkHttp interceptor to the interceptor returned by
 * HttpClientProvider.INSTANCE.responseInterceptor().
 */
package com.selreria.common.api;

/**
 * Stateless shared instance. All logic lives in HttpClientProvider.responseInterceptor.
 */
public final class NetworkInterceptorTwo implements okhttp3.Interceptor {
    public static final NetworkInterceptorTwo INSTANCE = new NetworkInterceptorTwo();

    private NetworkInterceptorTwo() {
    }

    @Override // okhttp3.Interceptor
    public final okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        // That method is called again on each request, and its response or IOException comes back
        // unchanged.
        return HttpClientProvider.INSTANCE.responseInterceptor().intercept(chain);
    }
}
