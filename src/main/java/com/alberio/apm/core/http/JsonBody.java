/*
 * Wraps a JSONArray or a JSONObject and encodes it as its JSON text.
 */
package com.alberio.apm.core.http;

import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONArray;
import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class JsonBody extends RequestBody {
    private Object json;

    private JsonBody(JSONArray array) {
        this.json = array;
    }

    private JsonBody(JSONObject object) {
        this.json = object;
    }

    @Override
    public final String encode(){
        if(json == null){
            // Null is returned only when no JSON value is held.
            return null;
        }
        return json.toString();
    }
}
