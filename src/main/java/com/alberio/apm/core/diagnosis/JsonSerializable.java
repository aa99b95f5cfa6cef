package com.alberio.apm.core.diagnosis;

import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementations pair these so that toJson output reads back through fromJson.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public interface JsonSerializable {

    void fromJson(JSONObject object);

    JSONObject toJson() throws JSONException;
}
