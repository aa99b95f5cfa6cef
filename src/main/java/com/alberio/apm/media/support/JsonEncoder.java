/*
 * One shared Gson instance serves both directions, and Gson instances can be used from several
 * threads at once.
 */
package com.alberio.apm.media.support;

import com.alberio.muf.plugin.ModuleAnnotation;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

/**
 * JSON text of stored report maps, through Gson.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class JsonEncoder {
    private static final Gson GSON = new Gson();

    private JsonEncoder() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) throws JSONException {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            // Gson's unchecked parse error is rethrown as the checked org.json JSONException with
            // the same message, so callers handle one declared exception type.
            throw new JSONException(e.getMessage());
        }
    }
}
