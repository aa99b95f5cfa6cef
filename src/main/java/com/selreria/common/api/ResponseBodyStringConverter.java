/*
 * Single stateless Retrofit converter that turns a response body into its full text.
 */
package com.selreria.common.api;

public final class ResponseBodyStringConverter implements retrofit2.Converter {
    public static final ResponseBodyStringConverter INSTANCE = new ResponseBodyStringConverter();

    private ResponseBodyStringConverter() {
    }

    @Override // retrofit2.Converter
    public final Object convert(Object value) throws java.io.IOException {
        // string() reads the whole body into memory and closes it.
        return ((okhttp3.ResponseBody) value).string();
    }
}
