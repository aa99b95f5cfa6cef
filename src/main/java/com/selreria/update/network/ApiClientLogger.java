/*
 * HTTP logging sink that sends each line from HttpLoggingInterceptor to ApiClient.logMessage. It
 * is used through its single INSTANCE.
 */
package com.selreria.update.network;

import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiClientLogger
    implements HttpLoggingInterceptor.Logger
{

    @Override
    public final void log(String s)
    {
        ApiClient.logMessage(s);
    }

    public static final ApiClientLogger INSTANCE = new ApiClientLogger();
    private ApiClientLogger()
    {
    }
}
