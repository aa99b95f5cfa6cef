package com.alberio.apm.core.acc;

import android.text.TextUtils;

import com.alberio.apm.core.config.ApmManager;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.HashMap;
import java.util.Map;

/**
 * Acc Header
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class AccHeaders {
    public static final String headerName = new String(new byte[]{
            88, 45, 77, 65, 65, 45, 68, 105, 115, 112, 108, 97, 121, 45, 73, 68
    });


    /**
     * Generate the required http header based on the request.
     *
     * @param uri Url requested.
     * @return nonnull object or null.
     */
    public static Map<String, String> buildHeaders(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Map<String, String> headers = new HashMap<>(3);
        headers.put(headerName, ApmManager.getInstance().getDataCollector().encodedUuid);
        return headers;
    }
}
