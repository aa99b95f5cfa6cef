/*
 * Holds only the status code and reason phrase of a finished probe call.
 */
package com.alberio.apm.core.http2;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class Response {
    public final int code;
    public final String message;

    Response(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
