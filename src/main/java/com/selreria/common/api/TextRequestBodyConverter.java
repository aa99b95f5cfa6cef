/*
 * Single stateless Retrofit converter that casts each value to String and wraps it as a text/plain
 * request body via TextConverterFactory.convertToTextBody.
 */
package com.selreria.common.api;

public final class TextRequestBodyConverter implements retrofit2.Converter {
    public static final TextRequestBodyConverter INSTANCE = new TextRequestBodyConverter();

    private TextRequestBodyConverter() {
    }

    @Override // retrofit2.Converter
    public final Object convert(Object value) {
        return com.selreria.common.api.TextConverterFactory.convertToTextBody((java.lang.String) value);
    }
}
