/*
 * Retrofit converter factory that reads response bodies as Strings and sends Strings as text/plain
 * request bodies through two shared converters. The static helpers build that body and let any
 * exception escape unchecked.
 */
package com.selreria.common.api;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
final class TextConverterFactory extends retrofit2.Converter.Factory {
    TextConverterFactory() {
    }

    @Override // retrofit2.Converter.Factory
    public retrofit2.Converter<okhttp3.ResponseBody, java.lang.String> responseBodyConverter(java.lang.reflect.Type type, java.lang.annotation.Annotation[] annotations, retrofit2.Retrofit retrofit) {
        // Type and annotations are not examined, so this converter is returned for every response
        // type.
        return ResponseBodyStringConverter.INSTANCE;
    }

    @Override // retrofit2.Converter.Factory
    public retrofit2.Converter<java.lang.String, okhttp3.RequestBody> requestBodyConverter(java.lang.reflect.Type type, java.lang.annotation.Annotation[] parameterAnnotations, java.lang.annotation.Annotation[] methodAnnotations, retrofit2.Retrofit retrofit) {
        return TextRequestBodyConverter.INSTANCE;
    }

    private static okhttp3.RequestBody createTextBody(java.lang.String text) throws java.io.IOException {
        return okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), text);
    }

    public static okhttp3.RequestBody convertToTextBody(java.lang.String text) {
        try {
            return createTextBody(text);
        } catch (Throwable th) {
            // rethrow never returns; its return type only lets this line end in throw, so any
            // Throwable, checked or not, propagates as it is.
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and does no check at run time.
        throw (T) thrown;
    }
}
