/*
 * OkHttp interceptor that hands every request chain to ApiClient.intercept and returns its
 * Response. The private constructor leaves INSTANCE as the only object.
 */
package com.selreria.update.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class ApiClientInterceptor
    implements Interceptor
{

    @Override
    public final Response intercept(Interceptor.Chain chain)
        throws IOException
    {
        return ApiClient.intercept(chain);
    }

    public static final ApiClientInterceptor INSTANCE = new ApiClientInterceptor();
    private ApiClientInterceptor()
    {
    }
}
