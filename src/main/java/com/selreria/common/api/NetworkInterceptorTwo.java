package com.selreria.common.api;

/**
 * Stateless shared instance. All logic lives in HttpClientProvider.applySecondInterceptor.
 */
public final class NetworkInterceptorTwo implements okhttp3.Interceptor {
    public static final NetworkInterceptorTwo INSTANCE = new NetworkInterceptorTwo();

    private NetworkInterceptorTwo() {
    }

    @Override // okhttp3.Interceptor
    public final okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        return HttpClientProvider.applySecondInterceptor(chain);
    }
}
